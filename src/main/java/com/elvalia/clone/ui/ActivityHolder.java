/*
 * Static holder for the current activity and list view, which MainHandler reads when messages
 * arrive; both stay null until setActivity and setView run.
 */
package com.elvalia.clone.ui;

import android.app.Activity;
import android.os.Handler;

public class ActivityHolder {

	static Activity currentActivity = null;
	static AppListView currentView = null;
	
	public static Handler uiHandler = new MainHandler();
	
	public static Activity getActivity(){ 
		return currentActivity;
	}
	
	public static void setActivity(Activity activity){
		currentActivity = activity;
	}

	public static void setView(AppListView view){
		currentView = view;
	}
}
