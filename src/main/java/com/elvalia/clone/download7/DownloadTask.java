package com.elvalia.clone.download7;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Any exception, in the constructor or during download, restarts the whole download through
 * DownloadStarter with one connection.
 */
public class DownloadTask implements Runnable {
    public Downloader currentDownloader;
    public static Map progressByKey = new HashMap();
    public static List activeDownloads = new ArrayList();
    private int retryCount = 0;
    int requestCode;
    String fileName;
    private String displayName;
    Context context;
    String url;
    private File directory;
    private int connections;

    public DownloadTask(String url, File file, Context context, int connections, String displayName, int requestCode, String fileName) {
        this.requestCode = requestCode;
        this.fileName = fileName;
        this.displayName = displayName;
        this.context = context;
        this.url = url;
        this.directory = file;
        this.connections = connections;
    }

    @Override
    public void run() {
        try {
            // Both accepted connection counts build a single-thread downloader; only count 1
            // registers it in activeDownloads. Each task keeps its own, so a task started later
            // cannot replace the one this task downloads with.
            if (this.connections == 1) {
                currentDownloader = new Downloader(context.getApplicationContext(), url, directory, 1, connections, displayName, requestCode, fileName);
                if (!activeDownloads.contains(currentDownloader)) {
                    activeDownloads.add(currentDownloader);
                }
            } else if (this.connections == 2) {
                currentDownloader = new Downloader(context.getApplicationContext(), url, directory, 1, connections, displayName, requestCode, fileName);
            }
            currentDownloader.download(new ProgressReporter(this));
        } catch (Exception ex) {
            DownloadStarter.start(url, context, 1, displayName, requestCode, fileName);
        }
    }
}
