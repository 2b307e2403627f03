/*
 * OverlayManager with a click handler that closes the clicked position's window.
 */
package com.elvalia.clone.download2;

import android.content.Context;

import com.elvalia.clone.core.OverlayManager;

public class FloatingWindowController extends OverlayManager {

    /**
     * Separate from OverlayManager's instance, so the two getInstance methods return different
     * objects with separate view maps.
     */
    private static FloatingWindowController instance;

    public FloatingWindowController(Context context) {
        super(context);
    }

    public static synchronized FloatingWindowController getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingWindowController(context);
        }
        return instance;
    }

    /**
     * A click simply hides that position's window. Nothing else changes.
     */
    public void handleClick(int position) {
        hideView(position);
    }
}
