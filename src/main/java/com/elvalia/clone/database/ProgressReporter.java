/*
 * Turns a download's byte count into a percent, stores it under a short form of the file name in
 * DownloadTask.progressMessages and updates the shared downloading notification.
 */
package com.elvalia.clone.database;

import android.app.Notification;
import android.content.Intent;

import com.elvalia.clone.netwatch.ConnectionHelper;
import com.elvalia.clone.netwatch.util.Constants;

class ProgressReporter
  implements ProgressListener
{
  final DownloadTask task;

  ProgressReporter(DownloadTask task)
  {
    this.task = task;
  }

  @Override
  public void onProgress(int downloadedBytes)
  {
    try
    {
      // Downloads with id 11111 report nothing.
      if (this.task.notificationId != 11111)
      {
        // 500 of 2000 bytes gives 25, and a url with no stored length gives 0.
        int percent = (int) ((ChunkThread.totalLengths.get(this.task.url) != null ? (float) downloadedBytes / ((Integer) ChunkThread.totalLengths.get(this.task.url)).intValue() : 0.0F) * 100.0F);
        // onComplete removes these same keys.
        if (this.task.fileName.length() > 4)
          DownloadTask.progressMessages.put(this.task.fileName.substring(0, 4) + "../", percent + "%:");
        else
          DownloadTask.progressMessages.put(this.task.fileName + "/", percent + "%:");
        ConnectionHelper.showNotification(android.R.drawable.stat_sys_download, this.task.context, Constants.NOTIFICATION_DOWNLOADING, 100, Notification.FLAG_AUTO_CANCEL, new Intent(), this.task.fileName, percent);
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
}
