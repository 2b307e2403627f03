/*
 * Stand-in for the analytics server that download starts (event 1) and finishes (event 2) are reported to: nothing is sent.
 */
package com.elvalia.clone.core3;

import android.content.Context;

public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void recordEvent(Context context, int id, int event) {
    }
}
