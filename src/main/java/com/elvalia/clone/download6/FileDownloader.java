package com.elvalia.clone.download6;

import android.os.Handler;
import android.os.Message;

public class FileDownloader  {

	/**
	 * Starts a new thread on each call.
	 */
	public void download(String url, String fileName, Handler processHandler, Message processMessage) {
		new Thread(new DownloadTask(this, url, fileName, processHandler, processMessage)).start();
	}
}
