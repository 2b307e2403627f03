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
			Downloader paramDownloader,
			String paramString1,
			String paramString2,
			Handler paramHandler,
			Message paramMessage)
	{
		downloader = paramDownloader;
		url = paramString1;
		path = paramString2;
		handler = paramHandler;
		message = paramMessage;
	}

	@Override
	public void run()
	{
		try
		{
			FileDownloadUtil.download(url, path);
			// A Message can be sent only once, so the caller must pass an unsent one per download.
			handler.sendMessage(message);
		}
		catch (IOException localIOException)
		{
			// On failure the message is sent with the exception in obj.
			localIOException.printStackTrace();
			message.obj = localIOException;
			handler.sendMessage(message);
		}
	}
}
