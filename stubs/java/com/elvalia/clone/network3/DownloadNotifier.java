/*
 * Stand-in for the host's download status reporter (state 2 at a download's end): nothing is sent.
 */
package com.elvalia.clone.network3;

import android.content.Context;

public class DownloadNotifier {
    private static final DownloadNotifier instance = new DownloadNotifier();

    public static DownloadNotifier getInstance() {
        return instance;
    }

    public void update(Context context, int id, int state) {
    }
}
