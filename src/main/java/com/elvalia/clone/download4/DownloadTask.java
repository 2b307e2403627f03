/*
 * Runs one download on a worker thread by building a FileDownloader, adding it to a shared static
 * list and driving it with a ProgressUpdater as its listener. Mode 1 downloads with one segment
 * and mode 2 with two. If a mode 1 download throws, it cancels the downloader and asks
 * DownloadService to start the item again.
 */
package com.elvalia.clone.download4;

import android.content.Context;
import android.content.Intent;

import com.elvalia.clone.common.Constants;
import com.elvalia.clone.core2.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask implements Runnable {
    private Context context;
    String url;
    /**
     * Last percent passed to the UI, read and updated by ProgressUpdater to work out how many
     * one-percent steps to send.
     */
    int lastPercent = 0;
    private File targetFile;
    public FileDownloader downloader;
    int mode;
    private String title;
    private String packageName;
    private int itemPosition;
    /**
     * Static list of the FileDownloader instances created by every task, not of the tasks
     * themselves.
     */
    public static List activeTasks = new ArrayList();

    public DownloadTask(String url, File targetFile, Context context, int mode, String title, int itemPosition, String packageName) {
        this.url = url;
        this.targetFile = targetFile;
        this.context = context;
        this.mode = mode;
        this.title = title;
        this.itemPosition = itemPosition;
        this.packageName = packageName;
    }

    public void cancelCurrentDownload() {
        if(downloader != null)  {
            downloader.cancel();
        }
    }


    @Override
    public void run() {
        try {
            // Any mode other than 1 or 2 leaves downloader null, so the download call below throws
            // and control goes to the catch block.
            if(mode == 1) {
                downloader = new FileDownloader(context.getApplicationContext(), url, targetFile, 1, mode, title, itemPosition, packageName);
                activeTasks.add(downloader);
            } else if(mode == 2) {
                downloader = new FileDownloader(context.getApplicationContext(), url, targetFile, 2, mode, title, itemPosition, packageName);
                activeTasks.add(downloader);
            }

            ProgressListener listener = new ProgressUpdater(this);
            downloader.download(listener);
        } catch (Exception e) {

            // Only mode 1 failures are retried through DownloadService; failures in other modes
            // end here with no further action.
            if (mode == 1) {
                cancelCurrentDownload();

                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra(Constants.KEY_MODE, 1);
                intent.putExtra(Constants.KEY_URL, url);
                intent.putExtra(Constants.KEY_PACKAGE, title);
                intent.putExtra(Constants.KEY_ID, itemPosition);
                intent.putExtra(Constants.KEY_TITLE, packageName);

                context.startService(intent);
            }
        }

    }
}
