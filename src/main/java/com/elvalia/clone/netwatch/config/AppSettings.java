/*
 * Each getter calls AppUtils.getIconPosition again and takes index 0 for x and index 1 for y, so
 * reading both values costs two lookups.
 */
package com.elvalia.clone.netwatch.config;

import android.content.Context;

import com.elvalia.clone.service2.util.AppUtils;

/**
 * The saved position is the floating handle's, the one position the SDK saves.
 */
public class AppSettings
{
  public static float getSavedX(Context context)
  {
    return AppUtils.getIconPosition(context)[0];
  }

  public static float getSavedY(Context context)
  {
    return AppUtils.getIconPosition(context)[1];
  }
}
