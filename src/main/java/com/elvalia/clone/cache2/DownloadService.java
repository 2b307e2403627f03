/*
 * Each start command hands the url, source, path, service and title extras to
 * DownloadStarter.startDownload, with source 1 and service 0 used when those extras are absent.
 * onCreate builds a PageStore from the application context once per service instance.
 */
package com.elvalia.clone.cache2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvalia.clone.service2.common.Constants;

/**
 * Started with the extras PageStore.dispatchRows puts; each start runs DownloadStarter on its own
 * thread.
 */
public class DownloadService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is constructed and not kept.
        new PageStore(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts nothing.
        if (intent != null) {
            DownloadStarter.startDownload(intent.getStringExtra(Constants.EXTRA_URL), this, intent.getIntExtra(Constants.EXTRA_SOURCE, 1), intent.getStringExtra(Constants.EXTRA_PATH), intent.getIntExtra(Constants.COLUMN_SERVICE, 0), intent.getStringExtra(Constants.COLUMN_TITLE));
        }
        // START_NOT_STICKY keeps the system from restarting the service on its own after it is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
