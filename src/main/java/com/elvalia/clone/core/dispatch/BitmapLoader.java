/*
 * Starts one new thread per non-null url to run a BitmapLoadTask; null urls are ignored.
 */
package com.elvalia.clone.core.dispatch;

import android.os.Handler;

public class BitmapLoader {
    public void loadBitmap(String url, int id, Handler handler) {
        if (url != null) {
            new Thread(new BitmapLoadTask(this, url, id, handler)).start();
        }
    }

}
