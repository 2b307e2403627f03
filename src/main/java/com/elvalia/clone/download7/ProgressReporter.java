/*
 * Turns each byte total that Downloader reports per poll into a whole percentage, stores it in
 * DownloadTask.progressByKey, and refreshes the shared downloading notification. Downloads with
 * request code 11111 are not reported.
 */
package com.elvalia.clone.download7;

import android.app.Notification;
import android.content.Intent;

import com.elvalia.clone.network3.NetworkNotifier;
import com.elvalia.clone.network.util.ApiKeys;

class ProgressReporter implements ProgressListener {
    final DownloadTask task;

    ProgressReporter(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int bytesDownloaded) {
        try {
            if (task.requestCode != 11111) {
                float progressFraction = 0.0F;
                // Without a recorded length the fraction stays 0. With a length of 1000, 250 bytes
                // give 25, stored as "25%:".
                if (SegmentDownloader.contentLengths.get(task.url) != null) {
                    progressFraction = (float)bytesDownloaded / ((Integer)SegmentDownloader.contentLengths.get(task.url)).intValue();
                }
                int progressPercent = (int)(progressFraction * 100.0F);
                // These are the same key forms Downloader removes when a file finishes or fails
                // verification.
                if (task.fileName.length() > 4) {
                    DownloadTask.progressByKey.put(task.fileName.substring(0, 4) + "../", progressPercent + "%:");
                } else {
                    DownloadTask.progressByKey.put(task.fileName + "/", progressPercent + "%:");
                }
                // Every download writes to notification id 100 with its own file name and percent.
                NetworkNotifier.showNotification(android.R.drawable.stat_sys_download, task.context, ApiKeys.NOTIFICATION_DOWNLOADING_TITLE, 100, Notification.FLAG_AUTO_CANCEL, new Intent(), task.fileName, progressPercent);
            }
        } catch (Exception e) {
            // Exceptions are only printed, so they never escape into download()'s poll loop.
            e.printStackTrace();
        }
    }
}
