/*
 * Moves the floating overlay icon vertically while it is dragged, and keeps the gesture state in
 * fields of the shared OverlayManager. A press records its origin and time and enables dragging
 * 100 ms later. A move is ignored near the top or bottom edge, opens the menu after a long still
 * press, and otherwise moves the window. A release saves the position and disables dragging 100 ms
 * later.
 */
package com.elvalia.clone.list;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.elvalia.clone.service2.util.AppUtils;
import com.elvalia.clone.service2.util.DisplayUtils;

class DragTouchListener implements View.OnTouchListener{
	final OverlayManager overlay;
	
	int screenHeight;
	DisplayMetrics dm;

	DragTouchListener(OverlayManager overlay){
		this.overlay = overlay;
		dm = DisplayUtils.getDisplayMetrics(overlay.appContext);
		screenHeight = dm.heightPixels;
	}
	public boolean onTouch(View v , MotionEvent event) {
		// Only the raw Y coordinate is tracked; the icon moves vertically.
		int touchY = (int) event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			overlay.downRawX = event.getRawX();
			overlay.downRawY = event.getRawY();
			overlay.moveDistance = 0;
			overlay.downY = event.getY();
			overlay.pressTime = System.currentTimeMillis();

		    // Dragging is not enabled at once, so a move in the first 100 ms only updates tracking
		    // and leaves the window in place.
		    new Handler().postDelayed (new EnableDragTask(this), 100);
			break;


		case MotionEvent.ACTION_UP:
			// Clearing pressTime keeps the long-press check in later moves from opening the menu.
			overlay.pressTime = 0;
			if(overlay.dragEnabled && overlay.rawY <= this.screenHeight - DisplayUtils.dpToPx(overlay.appContext,overlay.edgeMargin) && overlay.rawY >=  DisplayUtils.dpToPx(overlay.appContext, overlay.edgeMargin)){
				AppUtils.savePosition(overlay.appContext, 0, (int)overlay.rawY);
			}
		    
			new Handler().postDelayed (new DisableDragTask(this), 100);
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			// A move within edgeMargin dp (65 by default) of the top or bottom returns early, so
			// the icon never follows the finger into those bands.
			if(touchY > this.screenHeight - DisplayUtils.dpToPx(overlay.appContext,overlay.edgeMargin) || touchY <  DisplayUtils.dpToPx(overlay.appContext, overlay.edgeMargin)){
					return false;
			}
			
			if(Math.abs(event.getY() - overlay.downY) > overlay.moveDistance){
				overlay.moveDistance = Math.abs(event.getY() - overlay.downY);
			}
			
			// A long press means the finger has been held longer than longPressDelay (1000 ms)
			// while the largest vertical travel stayed under 10 px.
			if(overlay.pressTime!=0 && (System.currentTimeMillis() - overlay.pressTime > overlay.longPressDelay && overlay.moveDistance < 10))
			{
				overlay.showMenu();
			}
			
			overlay.rawX = event.getRawX();
			overlay.rawY = event.getRawY();

			int diffX = (int) (overlay.rawX - overlay.downRawX);
			int diffY = (int) (overlay.rawY - overlay.downRawY);
		
			
			if(overlay.dragEnabled){
				int halfHeight =  this.screenHeight/2;
				// The window's y is an offset from the screen's vertical centre, so half the
				// screen height is subtracted. For example, a touch at raw Y 900 on a 1920 px
				// screen gives y = -60.
				overlay.layoutParams.y =(int) (overlay.rawY - halfHeight);

					
				 // The window is only moved after more than 10 px of vertical travel since the
				 // press, so small jitter leaves it in place.
				 if(overlay.overlayLayout != null && Math.abs(diffY) > 10){
					 
					 
						try{
							overlay.windowManager.updateViewLayout(overlay.overlayLayout, overlay.layoutParams);
						}catch(Exception e){
							e.printStackTrace();
						}
				 }
				
			} 
			break;
		}
		// The listener returns false so the view's own click handling still runs.
		return false;
	}
}
