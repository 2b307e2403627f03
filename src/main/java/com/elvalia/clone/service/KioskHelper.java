/*
 * Puts an AppPickerView up as the activity's whole screen and registers both the activity and the
 * view with ActivityHolder. It then shows the loading state and asks ActivityHelper to load the
 * catalogue, whose result comes back through ActivityHolder.handler.
 */
package com.elvalia.clone.service;

import android.app.Activity;

import com.elvalia.clone.core3.ActivityHelper;
import com.elvalia.clone.ui2.ActivityHolder;
import com.elvalia.clone.ui2.AppPickerView;

public class KioskHelper {

    public static void buildContentView(Activity activity) {
        AppPickerView view = new AppPickerView(activity);
        activity.setContentView(view);
        ActivityHolder.setCurrentActivity(activity);
        ActivityHolder.setPickerView(view);
        view.showLoading();
        ActivityHelper.loadCatalogue(activity, ActivityHolder.handler);
    }
}
