/*
 * A Runnable that builds a single-chunk Downloader for one URL and runs it with a
 * DownloadProgressListener. It blocks its thread until the downloader finishes polling. Any
 * exception makes it request a fresh start in mode 1 through DownloadStarter.
 */
package com.elvalia.clone.cache2;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadTask implements Runnable {

	public Downloader currentDownloader = null;
 	/**
 	 * Maps shortened file names to strings like "NN%:". DownloadProgressListener writes the
 	 * entries and finishDownload removes them.
 	 */
 	public static Map progressMap = new HashMap();
	/**
	 * This list is static, so it is shared by every task; only mode 1 adds a Downloader to it.
	 */
	public static List activeTasks = new ArrayList();
	private int attempts = 0;
	int downloadType;
	String fileName;
	private String prefKey;
	private int mode;
	Context context;
	private File targetDir;
	String url;


	public DownloadTask(String url, File targetDir, Context context, int mode, String prefKey, int downloadType, String fileName) {
		this.downloadType = downloadType;
		this.fileName = fileName;
		this.prefKey = prefKey;
		this.context = context;
		this.url = url;
		this.targetDir = targetDir;
		this.mode = mode;
	}

	/**
	 * Mode 1 registers the downloader in activeTasks and mode 2 does not. Each task keeps its own,
	 * so any other mode has none and restarts below.
	 */
	@Override
	public void run() {
		try {

			if (mode == 1) {
				// A chunk count of 1 makes the whole file a single range.
				currentDownloader = new Downloader(context.getApplicationContext(), url, targetDir, 1, mode, prefKey, downloadType, fileName);
				if (!activeTasks.contains(currentDownloader)) {
					activeTasks.add(currentDownloader);
				}
			} else if (mode == 2) {
				currentDownloader = new Downloader(context.getApplicationContext(), url, targetDir, 1, mode, prefKey, downloadType, fileName);
			}

			// This call blocks until the downloader's polling loop ends, including the finishing
			// and retry steps it triggers.
			currentDownloader.download(new DownloadProgressListener(this));

		} catch (Exception e) {
			DownloadStarter.startDownload(url, context, 1, prefKey, downloadType, fileName);
		}

	}
}
