/*
 * Stand-in for the analytics server that the ui2 grid's download states are logged to (1 started, 2 finished): nothing is sent.
 */
package com.elvalia.clone.service;

import android.content.Context;

public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void logEvent(Context context, int id, int state) {
    }
}
