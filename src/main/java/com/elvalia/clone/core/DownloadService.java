/*
 * Passes each start intent's extras to DownloadHelper.beginDownload and returns without keeping
 * any state of its own.
 */
package com.elvalia.clone.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvalia.clone.cache3.Constants;
import com.elvalia.clone.core.dispatch.DownloadHelper;

/**
 * Runs each download it is handed on DownloadHelper's thread. EXTRA_LABEL (the package) becomes
 * the job's title and LABEL_COLUMN (the name) its tag, the order the retry message hands back.
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is skipped. With START_NOT_STICKY the system does not restart a killed
        // service with a null intent, so this check only guards against direct calls.
        if (intent != null) {
            // Missing extras default to mode 1 and channel 0. STATUS_COLUMN serves as the
            // channel's extra key, the same channelExtra the default DownloadStore writes when it
            // restores jobs.
            DownloadHelper.beginDownload(intent.getStringExtra(Constants.EXTRA_KEY), this, intent.getIntExtra(Constants.EXTRA_MODE, 1),
                    intent.getStringExtra(Constants.EXTRA_LABEL), intent.getIntExtra(Constants.STATUS_COLUMN, 0), intent.getStringExtra(Constants.LABEL_COLUMN));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
