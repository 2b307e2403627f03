/*
 * Click handler for AppListView's sync button. With a saved key it stores Constants.PREF_KEY and
 * rebuilds content through ActivityHelper; without one it asks PrefsUtil to request a key.
 */
package com.elvalia.clone.core.view;

import android.app.Activity;
import android.view.View;

import com.elvalia.clone.core3.ActivityHelper;
import com.elvalia.clone.cache3.Constants;
import com.elvalia.clone.cache3.PrefsUtil;

class InstallClickListener implements View.OnClickListener {

    final AppListView parentView;

    final Activity activity;

    InstallClickListener(AppListView view, Activity activity) {
        this.parentView = view;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(PrefsUtil.getSavedKey(activity) != null)
        {
            PrefsUtil.saveKey(activity, Constants.PREF_KEY);
            ActivityHelper.initContent(activity);
        }
        else
        {
            PrefsUtil.requestKey(activity);
        }

    }

}
