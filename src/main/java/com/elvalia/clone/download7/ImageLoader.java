package com.elvalia.clone.download7;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * These static collections are shared by background threads and are not synchronized.
 */
public class ImageLoader {
    public static Map bitmapCache = new HashMap();
    public static Map pathCache = new HashMap();
    public static List activeKeys = new ArrayList();
    public static List queuedKeys = new ArrayList();

    /**
     * Load a bitmap from URL in background thread, notify via handler.
     */
    public void loadBitmap(String url, int index, Handler handler) {
        // A null URL is ignored, and the handler then gets no message at all.
        if (url != null) {
            BitmapLoadTask task = new BitmapLoadTask(this, url, index, handler);
            new Thread(task).start();
        }
    }

    /**
     * Copy a file from source to target in background thread. Notify via handler when done.
     */
    public void copyFile(String source, String target, Handler handler) {
        // The handler is notified on the copy thread's completion; a failed copy puts the source
        // in obj.
        FileCopyTask task = new FileCopyTask(this, source, target, handler);
        new Thread(task).start();
    }
}
