package com.elvalia.clone.netwatch.config;

import android.content.Context;

public class AppSettings
{
  public static float getSavedX(Context context)
  {
    return context.getSharedPreferences(Constants.POSITION_PREFS_NAME, 0).getFloat(Constants.POSITION_X, 0.0F);
  }

  public static float getSavedY(Context context)
  {
    return context.getSharedPreferences(Constants.POSITION_PREFS_NAME, 0).getFloat(Constants.POSITION_Y, 0.0F);
  }
}
