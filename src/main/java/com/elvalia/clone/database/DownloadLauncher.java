/*
 * Starts each download on a new thread with a DownloadTask set up by notification id. Id 11111
 * saves into NetworkUtils.downloadDir with no other setup. Any other id is added to
 * ImageLoader.activeUrls, shows the shared downloading notification and saves into the directory
 * AppSettings gives for that id.
 */
package com.elvalia.clone.database;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elvalia.clone.netwatch.ConnectionHelper;
import com.elvalia.clone.netwatch.NotificationHelper;
import com.elvalia.clone.netwatch.util.AppSettings;
import com.elvalia.clone.netwatch.util.Constants;
import com.elvalia.clone.netwatch.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class DownloadLauncher
{
  private static Map pendingTasks = new HashMap();
  public static Map downloads;

  static
  {
    downloads = new HashMap();
  }

  /**
   * The task runs on a new thread only when the network is available. Otherwise a long toast is
   * shown on the main thread, as retries and queued starts come from download threads, and nothing
   * is queued.
   */
  public static void startDownload(String url, Context context, int type, String folder, int notificationId, String fileName)
  {
    if (NetworkUtils.isNetworkAvailable(context))
    {
      NotificationHelper.getInstance().setState(context, notificationId, 1);
      DownloadTask downloadTask;
      if (notificationId == 11111)
      {
        downloadTask = new DownloadTask(url, NetworkUtils.downloadDir, context, type, folder, notificationId, fileName);
      }
      else
      {
        // onComplete counts activeUrls against its limit of 3 and skips any url in it when picking
        // the next queued download.
        ImageLoader.activeUrls.add(url);
        // Every download whose id is not 11111 shares notification id 100, starting at progress 0,
        // and ProgressReporter later updates the same id.
        ConnectionHelper.showNotification(android.R.drawable.stat_sys_download, context, Constants.NOTIFICATION_DOWNLOADING, 100, Notification.FLAG_AUTO_CANCEL, new Intent(), fileName, 0);
        downloadTask = new DownloadTask(url, AppSettings.getDownloadDir(notificationId), context, type, folder, notificationId, fileName);
      }
      new Thread(downloadTask).start();
    }
    else
    {
      new Handler(Looper.getMainLooper()).post(new Runnable()
      {
        public void run()
        {
          Toast.makeText(context, Constants.MESSAGE_NO_NETWORK, Toast.LENGTH_LONG).show();
        }
      });
    }
  }
}
