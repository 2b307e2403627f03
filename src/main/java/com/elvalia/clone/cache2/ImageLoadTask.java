/*
 * Loads a bitmap from a URL on its own thread, caches it by list position, and tells the handler
 * the outcome after a fixed two-second pause.
 */
package com.elvalia.clone.cache2;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.elvalia.clone.list.AppListAdapter;
import com.elvalia.clone.service2.util.AppUtils;

class ImageLoadTask implements Runnable {

	final String url;
	final int position;
    final Handler handler;
    final ImageLoader loader;


	ImageLoadTask(ImageLoader loader, String url, int position, Handler handler) {
		this.loader = loader;
		this.url = url;
		this.position = position;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {

            bitmap = AppUtils.loadBitmap(url);

            // A null first result is tried once more, but a bitmap from that second attempt is not
            // cached.
            if (bitmap == null) {
				bitmap = AppUtils.loadBitmap(url);
			} else {
				AppUtils.cacheBitmap(position, bitmap);
            }

		} catch (Exception e) {
			e.printStackTrace();
        }

        try {
            Thread.sleep(2000);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Clears this URL from the adapter's requested set before the outcome is reported.
		AppListAdapter.requestedUrls.remove(url);

		// On failure the message has what 0 and the URL in obj. On success it has what 1 and no
		// payload.
		if (bitmap == null) {
			Message message = new Message();
			message.obj = url;
			handler.sendMessage(message);
		} else {
			handler.sendEmptyMessage(1);
		}
	}
}
