/*
 * Static holder for the current activity and list view, plus a shared MainHandler that reads these
 * fields directly. mainHandler binds to the looper of the thread that first loads this class.
 */
package com.elvalia.clone.core.view;

import android.app.Activity;
import android.os.Handler;

public class ActivityHolder {

    public static Handler mainHandler = new MainHandler();

    static Activity currentActivity = null;

    static AppListView currentView = null;

    public static Activity getActivity() {
        return currentActivity;
    }

    public static void setActivity(Activity activity) {
        currentActivity = activity;
    }

    public static void setView(AppListView view) {
        currentView = view;
    }
}
