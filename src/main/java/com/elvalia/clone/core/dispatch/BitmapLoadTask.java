/*
 * Fetches one bitmap by url on a background thread through PrefsUtil and caches it under the given
 * id. It then waits two seconds and removes the url from AppListAdapter.requestedIcons so the icon
 * can be requested again. Finally it tells the optional Handler the outcome: what=1 on success, or
 * a message carrying the url on failure.
 */
package com.elvalia.clone.core.dispatch;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.elvalia.clone.cache3.PrefsUtil;
import com.elvalia.clone.core.view.AppListAdapter;

class BitmapLoadTask implements Runnable {
    final BitmapLoader owner;
    final int id;
    final String url;
    final android.os.Handler handler;
    /**
     * Result of the fetch; stays null when both fetch attempts return null or throw.
     */
    Bitmap bitmap;

    BitmapLoadTask(BitmapLoader owner, String url, int id, Handler handler) {
        this.owner = owner;
        this.url = url;
        this.id = id;
        this.handler = handler;
        this.bitmap = null;
    }

    @Override
    public void run() {
        try {
            bitmap = PrefsUtil.fetchBitmap(url);
            // A null first result triggers one more fetch, and only a bitmap from the first
            // attempt is passed to cacheBitmap.
            if (null == bitmap) {
                bitmap = PrefsUtil.fetchBitmap(url);
            } else {
                PrefsUtil.cacheBitmap(id, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Thread.sleep(2000);
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }

        AppListAdapter.requestedIcons.remove(url);
        if (handler != null) {
            if (bitmap == null) {
                Message msg = new Message();
                msg.obj = url;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }
}
