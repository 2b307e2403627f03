package com.elvalia.clone.cache2;

import android.os.Handler;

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

		try {
            AppUtils.saveToFile(this.url, this.filePath);

        } catch (IOException e) {
			e.printStackTrace();
        }

		// This is sent even when saveToFile throws, so message 0 does not mean the file was
		// written.
		handler.sendEmptyMessage(0);
	}
}
