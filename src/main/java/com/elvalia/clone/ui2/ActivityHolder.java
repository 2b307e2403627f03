/*
 * Static holder for the current activity, the picker view and one shared MessageHandler.
 * MessageHandler reads the first two directly, so both must be set before messages that use them
 * arrive.
 */
package com.elvalia.clone.ui2;

import android.app.Activity;
import android.os.Handler;

public class ActivityHolder {
    static Activity currentActivity          = null; 
    static AppPickerView pickerView          = null;
    public static Handler handler            = new MessageHandler();

    public static Activity getCurrentActivity() {
      return currentActivity;
    }    
    public static void setCurrentActivity( Activity activityIn ) {
      currentActivity = activityIn;
    }
    public static void setPickerView( AppPickerView view ) {
      pickerView      = view;
    }
}
