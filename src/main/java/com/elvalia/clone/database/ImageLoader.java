/*
 * Shares static download state across the app and runs one-off background threads that fetch a
 * bitmap or a file and report through a handler.
 */
package com.elvalia.clone.database;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageLoader
{
    public static Map bitmapCache = new HashMap();
    /**
     * Maps a url to its queued download, which onComplete reads to start the next one.
     */
    public static Map pendingDownloads = new HashMap();
    public static List activeUrls = new ArrayList();
    public static List finishedUrls = new ArrayList();

    public void loadBitmap(String url, int position, Handler handler)
    {
        // A null url starts nothing, and the handler hears nothing.
        if (url != null)
        {
            Thread thread = new Thread(new BitmapTask(this, url, position, handler));
            thread.start();
        }
    }

    public void downloadFile(String url, String path, Handler handler)
    {
        // The handler gets message 0, with the url in obj when the file did not arrive.
        FileTask fileTask = new FileTask(this, url, path, handler);
        Thread thread = new Thread(fileTask);
        thread.start();
    }
}
