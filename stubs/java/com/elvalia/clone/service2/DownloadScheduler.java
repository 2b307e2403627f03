/*
 * Stand-in for the host's download status reporter (state 1 at a download's start, 2 at its end): nothing is sent.
 */
package com.elvalia.clone.service2;

import android.content.Context;

public class DownloadScheduler {
    private static final DownloadScheduler instance = new DownloadScheduler();

    public static DownloadScheduler getInstance() {
        return instance;
    }

    public void updateState(Context context, int id, int state) {
    }

    public void schedule(Context context, int id, int state) {
    }
}
