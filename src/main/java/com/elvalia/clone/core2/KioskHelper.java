/*
 * Fills an activity with a new grid shown as loading, then asks ActivityHelper to load the
 * catalogue. Both the activity and the grid are registered in ui.ActivityHolder, and the request
 * goes through that holder's uiHandler.
 */
package com.elvalia.clone.core2;

import android.app.Activity;

import com.elvalia.clone.core3.ActivityHelper;
import com.elvalia.clone.ui.ActivityHolder;
import com.elvalia.clone.ui.AppListView;

public class KioskHelper {

	public static void initContentView(Activity activity) {
		AppListView view = new AppListView(activity);
		activity.setContentView(view);
		ActivityHolder.setActivity(activity);
		ActivityHolder.setView(view);
		view.showLoading();
		ActivityHelper.loadCatalogue(activity, ActivityHolder.uiHandler);
	}
}
