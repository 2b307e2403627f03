/*
 * Process-wide singleton that saves an x and y pair of floats to a private SharedPreferences file.
 */
package com.elvalia.clone.netwatch;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvalia.clone.netwatch.config.Constants;

public class PositionStore
{
  private static PositionStore instance;
  private SharedPreferences preferences;

  private PositionStore(Context context)
  {
    this.preferences = context.getSharedPreferences(Constants.POSITION_PREFS_NAME, Context.MODE_PRIVATE);
  }

  public static synchronized PositionStore getInstance(Context context)
  {
    if (instance == null)
      instance = new PositionStore(context.getApplicationContext());
    return instance;
  }

  public void savePosition(float x, float y)
  {
    // commit writes synchronously on the calling thread, and both values go in one edit, so x and
    // y are saved together.
    this.preferences.edit().putFloat(Constants.POSITION_X, x).putFloat(Constants.POSITION_Y, y).commit();
  }
}
