/*
 * Keeps at most one floating window per integer position, added straight to the WindowManager.
 * showView replaces whatever is already at a position, and hideView removes it both from the
 * screen and from the map. The shared instance from getInstance is separate from any subclass's
 * own instance.
 */
package com.elvalia.clone.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows overlay views in their own floating windows, one per position.
 */
public class OverlayManager {

    /**
     * Shared by getInstance only. The constructor is public, and FloatingWindowController keeps
     * its own instance with its own view map.
     */
    private static OverlayManager instance;
    private final WindowManager windowManager;
    private final SparseArray<View> views = new SparseArray<View>();
    /**
     * Holds the parameters from the most recent showView, whatever position that was. It is null
     * until the first call.
     */
    private WindowManager.LayoutParams layoutParams;

    public OverlayManager(Context context) {
        // Uses the application context, so the long-lived instance does not keep an activity
        // alive.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized OverlayManager getInstance(Context context) {
        if (instance == null) {
            instance = new OverlayManager(context);
        }
        return instance;
    }

    public void showView(View view, int position) {
        // Clears the position first, so showing a second view at the same position removes the old
        // window instead of leaving it on screen untracked.
        hideView(position);
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE, 0, PixelFormat.TRANSLUCENT);
        windowManager.addView(view, layoutParams);
        views.put(position, view);
    }

    public void hideView(int position) {
        View view = views.get(position);
        if (view != null) {
            // The entry leaves the map before removeView, so if removeView throws, the position
            // still counts as free.
            views.remove(position);
            windowManager.removeView(view);
        }
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
