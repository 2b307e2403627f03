/*
 * Android service that turns each start intent into one DownloadStarter.start call, reading the
 * URL, mode, file path, type and description from the intent's extras.
 */
package com.elvalia.clone.download7;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvalia.clone.download.common.ApiKeys;

/**
 * Started with the extras RecordStore.restoreDownloads puts; each start runs DownloadStarter on its
 * own thread.
 */
public class DownloadService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        new RecordStore(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing int extra defaults to mode 1 or type 0, and a missing string extra arrives
            // as null.
            DownloadStarter.start(intent.getStringExtra(ApiKeys.EXTRA_URL), this, intent.getIntExtra(ApiKeys.EXTRA_MODE, 1), intent.getStringExtra(ApiKeys.EXTRA_FILEPATH), intent.getIntExtra(ApiKeys.COLUMN_TYPE, 0), intent.getStringExtra(ApiKeys.COLUMN_DESCRIPTION));
        }
        // Not sticky: if the process is killed, the system does not recreate the service until
        // something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
