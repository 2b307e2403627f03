package com.elvalia.clone.cache2;

import android.os.Handler;
import android.os.Message;

import com.elvalia.clone.service2.util.AppUtils;

import java.io.IOException;

class FileSaveTask implements Runnable {

	final String url;
	final String filePath;
    final Handler handler;
    final ImageLoader loader;

	FileSaveTask(ImageLoader loader, String url, String filePath, Handler handler) {
		this.loader = loader;
		this.url = url;
		this.filePath = filePath;
		this.handler = handler;
	}

	@Override
	public void run() {

		// Message 0 is sent either way; when saveToFile throws, like a failed ImageLoadTask, it
		// carries the url in obj.
		try {
            AppUtils.saveToFile(this.url, this.filePath);
            handler.sendEmptyMessage(0);

        } catch (IOException e) {
			e.printStackTrace();
			handler.sendMessage(Message.obtain(handler, 0, this.url));
        }
	}
}
