/*
 * Starts each download on a new thread of its own running a DownloadTask, and returns at once.
 */
package com.elvalia.clone.download6;

import android.os.Handler;
import android.os.Message;

public class FileDownloader  {

	public void download(String url, String path, Handler handler, Message message) {
		new Thread(new DownloadTask(this, url, path, handler, message)).start();
	}
}
