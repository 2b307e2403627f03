/*
 * Forwards each start intent's extras to DownloadLauncher.startDownload, after making sure a
 * DatabaseManager exists when the service is created.
 */
package com.elvalia.clone.database;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvalia.clone.netwatch.config.Constants;

/**
 * Started with the extras DatabaseManager.dispatchItems puts; each start runs DownloadLauncher on
 * its own thread.
 */
public class DownloadService extends Service
{
  @Override
  public void onCreate()
  {
    super.onCreate();
    // The new DatabaseManager is not kept. Only its construction, on the application context,
    // matters here.
    new DatabaseManager(getApplicationContext());
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if (intent != null)
      DownloadLauncher.startDownload(intent.getStringExtra(Constants.EXTRA_URL), this, intent.getIntExtra(Constants.EXTRA_MODE, 1), intent.getStringExtra(Constants.EXTRA_NAME), intent.getIntExtra(Constants.COLUMN_MODE, 0), intent.getStringExtra(Constants.COLUMN_PATH));
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }
}
