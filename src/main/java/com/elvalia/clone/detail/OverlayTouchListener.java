/*
 * Receives each touch on an OverlayView together with that overlay's position.
 */
package com.elvalia.clone.detail;

import android.view.MotionEvent;

public abstract interface OverlayTouchListener
{
  public abstract boolean onOverlayTouch(MotionEvent event, int position);
}
