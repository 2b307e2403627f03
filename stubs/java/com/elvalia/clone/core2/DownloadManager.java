/*
 * Stand-in for the server that the app grid's download states are reported to (1 started, 2 finished): nothing is sent.
 */
package com.elvalia.clone.core2;

import android.content.Context;

public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    public void setStatus(Context context, int id, int state) {
    }
}
