/*
 * Static UI handler published as ActivityHolder.uiHandler. It maps message codes to download,
 * kiosk and list-loading calls, taking the activity and view it needs from ActivityHolder, so
 * those must be set before such messages arrive. Codes outside 1 to 6 are ignored.
 */
package com.elvalia.clone.ui;

import android.os.Handler;
import android.os.Message;

import com.elvalia.clone.core2.KioskHelper;
import com.elvalia.clone.common.AppListLoader;
import com.elvalia.clone.common.DeviceUtils;
import com.elvalia.clone.download4.DownloadController;

/**
 * Message codes: 1 updates progress, 2 cancels, 3 resets a finished url's cell, 4 starts a download, 5
 * hides loading and rebuilds content, 6 loads the app list.
 */
final class MainHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		
		int what = msg.what;
		
		switch(what){
		
			case 1:
				DownloadController.updateProgress(msg);
            break;
            
			case 2:
				DownloadController.cancelDownload(ActivityHolder.currentActivity,1);
            break;   
				
			case 3:
				DeviceUtils.removeKey((String)msg.obj);
            break;  	
			
			case 4:
				
				// Code 4 expects at least four strings: entries 0, 3 and 1 pass through as text,
				// while entry 2 must parse as an integer or Integer.valueOf throws.
				String[] data = (String[])msg.obj;
				DownloadController.startDownloadService(ActivityHolder.currentActivity, data[0], Integer.valueOf(data[2]).intValue(), data[3], data[1]);
				
            break;  	
            
			case 5:
				ActivityHolder.currentView.hideLoading();
				KioskHelper.initContentView(ActivityHolder.currentActivity);
			break;	
				
			case 6:
				// The object must be a String array, handed to the loader together with the held
				// activity and view; the task itself runs with no arguments.
				AppListLoader l = new AppListLoader(ActivityHolder.currentActivity,ActivityHolder.currentView,(String[]) msg.obj);
				l.execute(new String[0]);
			
			break;		
		
		}	
	}
}
