/*
 * Stand-in for the host's statistics server, told when the update file has arrived: nothing is sent.
 */
package com.elvalia.clone.network3;

import android.content.Context;

public class StatsReporter {
    private static StatsReporter instance;

    public static synchronized StatsReporter getInstance(Context context) {
        if (instance == null)
            instance = new StatsReporter();
        return instance;
    }

    public void report(String target, String data) {
    }
}
