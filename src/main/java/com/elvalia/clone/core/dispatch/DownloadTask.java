/*
 * Builds a DownloadJob for one url and drives it to the end on the current thread, with
 * ProgressUpdater reporting to the UI. Mode 1 uses one part and mode 2 uses two, and the mode is
 * also passed as the job's type.
 */
package com.elvalia.clone.core.dispatch;

import android.content.Context;
import android.content.Intent;

import com.elvalia.clone.core.DownloadService;
import com.elvalia.clone.cache3.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask implements Runnable {
    /**
     * Every job created by run is added here.
     */
    public static List taskQueue = new ArrayList();
    public DownloadJob currentTask;
    /**
     * Last percent sent by ProgressUpdater, so each callback only sends the steps since then.
     */
    int lastProgress = 0;
    String key;
    int mode;
    private Context context;
    private File targetFile;
    private String packageName;
    private int channel;
    private String name;

    public DownloadTask(final String key, File targetFile,
                        Context context, int mode, String packageName, int channel, String name) {
        this.channel = channel;
        this.name = name;
        this.packageName = packageName;
        this.context = context;
        this.key = key;
        this.targetFile = targetFile;
        this.mode = mode;
    }

    public void cancelCurrent() {
        if (currentTask != null) {
            currentTask.cancel();
        }
    }

    public void run() {
        try {
            // 初始化特定id的下载器
            if (mode == 1) {
                currentTask = new DownloadJob(context.getApplicationContext(), key, targetFile, 1, mode, packageName, channel, name);
                taskQueue.add(currentTask);
            } else if (mode == 2) {
                currentTask = new DownloadJob(context.getApplicationContext(), key, targetFile, 2, mode, packageName, channel, name);
                taskQueue.add(currentTask);
            }

            currentTask.download(new ProgressUpdater(this));
        } catch (Exception e) {
            // A failed mode-1 run cancels its job so its parts stop, then asks DownloadService to
            // start over with the extras startDownload uses.
            if (mode == 1) {

                cancelCurrent();

                Intent i = new Intent(context, DownloadService.class);
                i.putExtra(Constants.EXTRA_MODE, 1);
                i.putExtra(Constants.EXTRA_KEY, key);
                i.putExtra(Constants.EXTRA_LABEL, packageName);
                i.putExtra(Constants.STATUS_COLUMN, channel);
                i.putExtra(Constants.LABEL_COLUMN, name);
                context.startService(i);

            }

        }
    }
}
