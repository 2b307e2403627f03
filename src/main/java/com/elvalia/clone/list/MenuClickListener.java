/*
 * Handles clicks on the overlay icon and the menu buttons by their tag. The icon (tag 9) removes
 * the overlay and launches the activity resolved for Hmt, passing the side as extra "l". Exit (tag
 * 1) removes the menu and stops the service resolved for Pv. Continue (tag 2) rebuilds the icon
 * and shows it again.
 */
package com.elvalia.clone.list;

import android.content.Intent;
import android.view.View;

import com.elvalia.clone.service2.Hmt;
import com.elvalia.clone.service2.Pv;
import com.elvalia.clone.service2.util.AppUtils;

public class MenuClickListener implements View.OnClickListener{

	final OverlayManager overlay;
	
	
	public MenuClickListener(OverlayManager overlay){
		this.overlay = overlay;
	}

	// tags: 9 = overlay icon, 1 = exit button, 2 = continue button
	public void onClick(android.view.View view) {

		
		if((Integer)view.getTag() == 9){
			if(overlay.windowManager != null){
				try{
					overlay.windowManager.removeView(overlay.overlayLayout);
				}catch(Exception e){
					
				}
				
				Intent i = new Intent(overlay.appContext,  AppUtils.getActivityClass(Hmt.class, overlay.appContext));
				i.putExtra("l", overlay.side);
				// This flag is needed because the context here is the application context, not an
				// activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				overlay.appContext.startActivity(i);
				overlay.hideWhenStopped = false;
			}

		}else if((Integer)view.getTag() == 1){

			overlay.windowManager.removeView(overlay.menuView);
				
			Intent i = new Intent(overlay.appContext,  AppUtils.getServiceClass(overlay.appContext, Pv.class));
			overlay.appContext.stopService(i);
	
		}else if((Integer)view.getTag() == 2){

			overlay.windowManager.removeView(overlay.menuView);
			overlay.setupOverlay(overlay.appContext, overlay.side);
			overlay.show();
	
		}
		
	}
	


}
