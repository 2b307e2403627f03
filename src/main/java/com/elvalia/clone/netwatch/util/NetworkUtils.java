/*
 * Exposes the default download folder and passes the network check on to AppConfig.
 */
package com.elvalia.clone.netwatch.util;

import android.content.Context;
import android.os.Environment;

import com.elvalia.clone.cache3.AppConfig;

import java.io.File;

public class NetworkUtils
{
  /**
   * Resolved once at class load from external storage; unlike the per-id folders in AppSettings,
   * it has no id suffix.
   */
  public static File downloadDir = new File(Environment.getExternalStorageDirectory(), Constants.DOWNLOAD_DIR);

  public static boolean isNetworkAvailable(Context context)
  {
    return AppConfig.isNetworkAvailable(context);
  }
}
