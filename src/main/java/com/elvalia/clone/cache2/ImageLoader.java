/*
 * Starts one thread per bitmap load or file save. It also holds static URL lists and maps that the
 * download code shares.
 */
package com.elvalia.clone.cache2;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageLoader {

	public static Map loadingBitmaps = new HashMap();	
	/**
	 * Maps a URL to a String array of URL, preference key, type and file name. finishDownload
	 * reads it to start the next download.
	 */
	public static Map queuedRequests = new HashMap();
	/**
	 * URLs being downloaded. finishDownload starts a queued download only while fewer than three
	 * are listed.
	 */
	public static List activeUrls = new ArrayList();
	public static List pendingUrls = new ArrayList();


	public void loadBitmap(String imageUrl, int position, Handler messageHandler) {
		// A null URL starts no thread and sends no message.
		if (imageUrl != null) {
			Thread imageLoader = new Thread(new ImageLoadTask(this, imageUrl, position, messageHandler));
			imageLoader.start();
		}
	}

	/**
	 * The handler always receives message 0 afterwards, with the url in obj when the save failed.
	 */
	public void downloadFile(String sourceUrl, String targetPath, Handler messageHandler) {
		Thread fileSaver = new Thread(new FileSaveTask(this, sourceUrl, targetPath, messageHandler));
		fileSaver.start();
	}

}
