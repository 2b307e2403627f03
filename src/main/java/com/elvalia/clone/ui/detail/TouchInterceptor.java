/*
 * Decides whether CountdownOverlay consumes a touch, given the overlay's position.
 */
package com.elvalia.clone.ui.detail;

import android.view.MotionEvent;

public interface TouchInterceptor {
    boolean onTouch(MotionEvent e, int position);
}
