/*
 * Builds a FileDownloader for one url and runs it on the current thread, feeding progress to a
 * ProgressUpdater. Mode 1 uses one segment thread and mode 2 uses two. Each downloader created is
 * appended to the static downloaders list. If a mode-1 run throws, the current downloader is
 * cancelled and the Enxp service is started again with the task's url, title, category and notify
 * tag.
 */
package com.elvalia.clone.download5;

import android.content.Context;
import android.content.Intent;

import com.elvalia.clone.cache.AppConstants;
import com.elvalia.clone.service.Enxp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask implements Runnable {
    String url;
    private File saveDir;
    private Context context;
    public FileDownloader currentDownloader;
    /**
     * Shared by every task and only appended to in this class, so it holds each downloader created
     * here.
     */
    public static List downloaders = new ArrayList();
    private int categoryId;
	private String title;
	private String notifyTag;
	int mode;
	
	public DownloadTask(String url, File saveDir, Context context, int mode, String title, int categoryId, String notifyTag) {
		this.categoryId = categoryId;
		this.notifyTag = notifyTag;
		this.title = title;
		this.context = context;
		this.url = url;
		this.saveDir = saveDir;
		this.mode = mode;
        return;
	}
	
	public void cancelCurrent() {
		if(currentDownloader != null) {
			currentDownloader.cancel();
		}
	}
	/**
	 * Last percent ProgressUpdater sent for this task; it sends one message per percent between
	 * this value and the new one.
	 */
	int lastPercent = 0;
	public void run() {
        try {
        	if(mode == 1) {
                currentDownloader = new FileDownloader(context.getApplicationContext(), url, saveDir, 1, mode, title, categoryId, notifyTag);
                downloaders.add(currentDownloader);
        	}
        	else if(mode == 2)
            {
                currentDownloader = new FileDownloader(context.getApplicationContext(), url, saveDir, 2, mode, title, categoryId, notifyTag);
                DownloadTask.downloaders.add(currentDownloader);
            }
        	
            // download blocks, polling its segments once a second until all stop, so this thread
            // lives for the whole transfer.
            currentDownloader.download(new ProgressUpdater(this));
        }
        catch(Exception ex) {
        	if(this.mode == 1) {
        		cancelCurrent();
        		Intent intent = new Intent(context, Enxp.class);
    			intent.putExtra(AppConstants.EXTRA_TYPE, 1);
    			intent.putExtra(AppConstants.EXTRA_KEY, url);
    			intent.putExtra(AppConstants.EXTRA_DATA, title);
    			intent.putExtra(AppConstants.COLUMN_CATEGORY, categoryId);
    			intent.putExtra(AppConstants.COLUMN_TITLE, notifyTag);
    			context.startService(intent);
        	}
        }
        return;
	}
}
