/*
 * Runs one file download off the caller's thread and reports back through a Handler. The same
 * Message is sent whether the download succeeds or throws an IOException; on success its obj stays
 * as the caller left it.
 */
package com.elvalia.clone.download6;

import android.os.Handler;
import android.os.Message;

import com.elvalia.clone.lib.FileDownloadUtil;

import java.io.IOException;

class DownloadTask implements Runnable {

	final String url;
	final String path;
	final FileDownloader downloader;
	final Handler handler;
	final Message message;
	
	DownloadTask(FileDownloader downloader, String url, String path, Handler handler, Message message) {
		this.downloader = downloader;
		this.url = url;
		this.path = path;
		this.handler = handler;
		this.message = message;
	}
	
	@Override
	public void run() {

		try {
			FileDownloadUtil.download(url, path);
			handler.sendMessage(message);
		} catch (IOException e) {
			e.printStackTrace();
			// The handler is told of a failure too, with the exception in obj.
			message.obj = e;
			handler.sendMessage(message);
		}
	}
}
