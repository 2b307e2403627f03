/*
 * Fetches a thumbnail for one URL on a worker thread, trying a second time if the first load
 * returns null, and caches a loaded bitmap under the item's position. After a fixed two-second
 * pause it removes the URL from AppListAdapter.requestedKeys and reports to the handler.
 */
package com.elvalia.clone.download4;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.elvalia.clone.common.DeviceUtils;
import com.elvalia.clone.ui.AppListAdapter;

class ImageLoadTask implements Runnable {
    Bitmap bitmap;
    final int position;
    final Handler handler;
    final String url;
    final BitmapLoader loader;

    ImageLoadTask(BitmapLoader loader, String url, int id, Handler handler) {

        this.loader = loader;
        this.url = url;
        this.position = id;
        this.handler = handler;

        this.bitmap = null;
    }


    @Override
    public void run() {
        try {
            bitmap = DeviceUtils.loadThumbnail(url);

            if(bitmap == null) {
                // The result of this second attempt is not cached, but it still decides which
                // message is sent below.
                bitmap = DeviceUtils.loadThumbnail(url);
            } else {
                DeviceUtils.cacheBitmap(position, bitmap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The key is removed whether or not loading succeeded.
        AppListAdapter.requestedKeys.remove(url);

        if (handler != null) {
            // A failure sends a message with what 0 and the URL in obj, and a success sends an
            // empty message with what 1.
            if(bitmap == null) {
                Message message = new Message();
                message.obj = url;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }
}
