/*
 * Loads one bitmap per non-null URL by starting a new thread that runs an ImageLoadTask.
 */
package com.elvalia.clone.download4;

import android.os.Handler;

public class BitmapLoader {

    public void loadBitmap(String url, int id, Handler handler) {
        if (url != null) {
            Thread task = new Thread(new ImageLoadTask(this, url, id, handler));
            task.start();
        }
    }

}
