package com.elvalia.clone.netwatch.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

public class NetworkUtils
{
  public static File downloadDir = new File(Environment.getExternalStorageDirectory(), Constants.DOWNLOAD_DIR);

  public static boolean isNetworkAvailable(Context context)
  {
    NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    return info != null && info.isConnected();
  }
}
