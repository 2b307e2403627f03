/*
 * Starts one download per start command by handing the intent's extras to
 * DownloadHelper.startDownloadTask, with this service as the context. It binds to nothing and
 * keeps no state of its own.
 */
package com.elvalia.clone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvalia.clone.cache.AppConstants;
import com.elvalia.clone.download5.DownloadHelper;

/**
 * The download service of download5. EXTRA_DATA (the package) becomes the downloader's title and
 * COLUMN_TITLE (the name) its tag, the order the retry message hands back.
 */
public class Enxp extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts nothing.
        if (intent != null) {
            // Missing ints fall back to type 1 and category 0; missing strings go through as null.
            DownloadHelper.startDownloadTask(intent.getStringExtra(AppConstants.EXTRA_KEY), this, intent.getIntExtra(AppConstants.EXTRA_TYPE, 1),
                    intent.getStringExtra(AppConstants.EXTRA_DATA), intent.getIntExtra(AppConstants.COLUMN_CATEGORY, 0), intent.getStringExtra(AppConstants.COLUMN_TITLE));
        }
        // Not sticky: if the process is killed, the service is not restarted on its own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
