/*
 * Runnable for Downloader that fetches url into path with FileDownloadUtil, then sends the given
 * message to the handler, leaving obj as it was on success. Only IOException is caught before the
 * send.
 */
package com.elvalia.clone.n.download;

import android.os.Handler;
import android.os.Message;

import com.elvalia.clone.lib.FileDownloadUtil;

import java.io.IOException;

class DownloadTask
implements Runnable
{
	final Handler handler;
	final Message message;
	final String path;
	final Downloader downloader;
	final String url;

	DownloadTask(
			Downloader downloader,
			String url,
			String path,
			Handler handler,
			Message message)
	{
		this.downloader = downloader;
		this.url = url;
		this.path = path;
		this.handler = handler;
		this.message = message;
	}

	@Override
	public void run()
	{
		try
		{
			FileDownloadUtil.download(url, path);
			handler.sendMessage(message);
		}
		catch (IOException e)
		{
			// On failure the message is sent with the exception in obj.
			e.printStackTrace();
			message.obj = e;
			handler.sendMessage(message);
		}
	}
}
