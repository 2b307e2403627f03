/*
 * OverlayManager subclass with one lazily created shared instance and a dismissView alias for the
 * base hideView.
 */
package com.elvalia.clone.install;

import android.content.Context;

import com.elvalia.clone.core.OverlayManager;

public class FloatingWindowManager extends OverlayManager {

    private static FloatingWindowManager instance;

    public FloatingWindowManager(Context context) {
        super(context);
    }

    /**
     * Only the first call's context builds the instance, and contexts passed to later calls are
     * ignored.
     */
    public static synchronized FloatingWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingWindowManager(context);
        }
        return instance;
    }

    public void dismissView(int position) {
        hideView(position);
    }
}
