/*
 * Passes each start intent's extras to DownloadController.enqueueDownload, which runs the
 * download.
 */
package com.elvalia.clone.core2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvalia.clone.common.Constants;
import com.elvalia.clone.download4.DownloadController;

/**
 * Runs each download it is handed on DownloadController's thread. KEY_PACKAGE becomes the
 * downloader's title and KEY_TITLE (the name) its tag, the order the retry message hands back.
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // KEY_ID is read as the integer channel and KEY_TITLE as the tag, the same keys
            // DownloadDatabase writes when it restores jobs. Missing extras default to mode 1 and
            // channel 0.
            DownloadController.enqueueDownload(intent.getStringExtra(Constants.KEY_URL), this, intent.getIntExtra(Constants.KEY_MODE, 1),
                    intent.getStringExtra(Constants.KEY_PACKAGE), intent.getIntExtra(Constants.KEY_ID, 0), intent.getStringExtra(Constants.KEY_TITLE));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
