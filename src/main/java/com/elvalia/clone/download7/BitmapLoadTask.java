/*
 * Downloads one bitmap on a worker thread, stores a first successful result under its list
 * position, waits two seconds, then clears the URL from AppListAdapter.requestedUrls and reports
 * to the handler: what 1 on success, or what 0 with the URL in obj on failure.
 */
package com.elvalia.clone.download7;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.elvalia.clone.list.AppListAdapter;
import com.elvalia.clone.network.util.AppUtils;

class BitmapLoadTask implements Runnable {
    final ImageLoader owner;
    final String url;
    final int position;
    final Handler handler;

    BitmapLoadTask(ImageLoader owner, String url, int position, Handler handler) {
        this.owner = owner;
        this.url = url;
        this.position = position;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            bitmap = AppUtils.downloadBitmap(url);
            // A null first result gets one more download attempt; the result of that second
            // attempt does not go to saveBitmap.
            if (bitmap == null) {
                bitmap = AppUtils.downloadBitmap(url);
            } else {
                AppUtils.saveBitmap(position, bitmap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The URL leaves requestedUrls whether or not the bitmap arrived, and before the handler
        // hears about it.
        AppListAdapter.requestedUrls.remove(url);
        if (bitmap == null) {
            // A new Message has what 0, so a failure has the same shape as a failed FileCopyTask:
            // what 0 with the source in obj.
            Message message = new Message();
            message.obj = url;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(1);
        }
    }
}
