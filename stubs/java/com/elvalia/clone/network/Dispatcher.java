/*
 * Stand-in for the host's download status reporter (state 1 at a download's start): nothing is sent.
 */
package com.elvalia.clone.network;

import android.content.Context;

public class Dispatcher {
    private static final Dispatcher instance = new Dispatcher();

    public static Dispatcher getInstance() {
        return instance;
    }

    public void dispatch(Context context, int id, int state) {
    }
}
