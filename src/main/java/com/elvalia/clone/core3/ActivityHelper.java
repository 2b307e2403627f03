/*
 * Sets up the catalogue grid and starts its loading by posting a message to a handler. Message 6
 * carries the catalogue URL saved in the shared preferences, and the handler does the loading
 * itself.
 */
package com.elvalia.clone.core3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elvalia.clone.cache3.Constants;
import com.elvalia.clone.core.view.ActivityHolder;
import com.elvalia.clone.core.view.AppListView;

public class ActivityHelper {

    /**
     * Puts a new grid into the activity, registers both and asks the handler to load the
     * catalogue the settings point at.
     */
    public static void initContent(Activity activity) {
        AppListView view = new AppListView(activity);
        activity.setContentView(view);
        ActivityHolder.setActivity(activity);
        ActivityHolder.setView(view);
        view.showLoading();
        // The activity and grid are registered in ActivityHolder before the request is sent, and
        // the request goes through that holder's mainHandler.
        loadCatalogue(activity, ActivityHolder.mainHandler);
    }

    public static void loadCatalogue(Activity activity, Handler handler) {
        Message msg = handler.obtainMessage(6);
        // The URL is wrapped in a one-element array. When no URL is saved, the array holds null
        // and the message is still sent.
        msg.obj = new String[]{activity.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).getString(Constants.CATALOGUE_URL, null)};
        msg.sendToTarget();
    }
}
