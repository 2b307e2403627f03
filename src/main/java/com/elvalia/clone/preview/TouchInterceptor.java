/*
 * Receives CountdownOverlay's touch events along with the overlay's position; its result becomes
 * onTouchEvent's return value.
 */
package com.elvalia.clone.preview;

import android.view.MotionEvent;

public interface TouchInterceptor
{
	public boolean onTouchAtPosition(MotionEvent event, int position);
}
