package com.elvalia.clone.download7;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Any exception, in the constructor or during download, restarts the whole download through
 * DownloadStarter in mode 1.
 */
public class DownloadTask implements Runnable {
    public Downloader currentDownloader;
    public static Map progressByKey = new HashMap();
    public static List activeDownloads = new ArrayList();
    private int retryCount = 0;
    int requestCode;
    String fileName;
    private String prefKey;
    Context context;
    String url;
    private File directory;
    private int mode;

    public DownloadTask(String url, File file, Context context, int mode, String prefKey, int requestCode, String fileName) {
        this.requestCode = requestCode;
        this.fileName = fileName;
        this.prefKey = prefKey;
        this.context = context;
        this.url = url;
        this.directory = file;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            // Both accepted modes build a single-thread downloader; only mode 1
            // registers it in activeDownloads. Each task keeps its own, so a task started later
            // cannot replace the one this task downloads with.
            if (this.mode == 1) {
                currentDownloader = new Downloader(context.getApplicationContext(), url, directory, 1, mode, prefKey, requestCode, fileName);
                if (!activeDownloads.contains(currentDownloader)) {
                    activeDownloads.add(currentDownloader);
                }
            } else if (this.mode == 2) {
                currentDownloader = new Downloader(context.getApplicationContext(), url, directory, 1, mode, prefKey, requestCode, fileName);
            }
            currentDownloader.download(new ProgressReporter(this));
        } catch (Exception ex) {
            DownloadStarter.start(url, context, 1, prefKey, requestCode, fileName);
        }
    }
}
