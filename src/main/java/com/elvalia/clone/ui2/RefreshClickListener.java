/*
 * Handles taps on the picker's refresh button. The choice depends only on whether AppSettings
 * returns a login token for the activity. With a token, the login key is stored and KioskHelper
 * rebuilds the content view; without one, the login prompt is shown.
 */
package com.elvalia.clone.ui2;

import android.app.Activity;
import android.view.View;

import com.elvalia.clone.service.KioskHelper;
import com.elvalia.clone.cache.AppConstants;
import com.elvalia.clone.cache.AppSettings;

class RefreshClickListener implements View.OnClickListener {
  final AppPickerView picker;
  final Activity activity;
  RefreshClickListener( AppPickerView picker, Activity activity ) {
    this.picker                                    = picker; 
    this.activity                                  = activity;
  }
  public void onClick( View imageButton ) {
    if ( AppSettings.getLoginToken ( activity ) != null )  {
      AppSettings.storeValue(activity, AppConstants.LOGIN_KEY );
      KioskHelper.buildContentView( activity );
    }else {
      AppSettings.showLoginPrompt( activity );
    }
    
  }
}
