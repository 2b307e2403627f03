package com.elvalia.clone.core.dispatch;

import android.os.Handler;

public class BitmapLoader {
    public void loadBitmap(String packageName, int position, Handler handler) {
        if (packageName != null) {
            new Thread(new BitmapLoadTask(this, packageName, position, handler)).start();
        }
    }

}
