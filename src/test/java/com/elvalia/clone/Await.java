/*
 * Polls the condition every 20 ms for up to 20 seconds, draining Robolectric's main looper between
 * polls so that posted callbacks run.
 */
package com.elvalia.clone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits up to 20 s for work on other threads, running the main looper meanwhile. */
public final class Await {
    private Await() {
    }

    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final drain and check lets a condition met by main-thread work at the deadline still
        // pass; otherwise the assert fails.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }
}
