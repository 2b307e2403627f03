/*
 * Turns byte totals into percent messages for a mode 1 download's progress bar. Each call sends
 * one message per percentage point gained since the last call, 100 ms apart, to the UI handler,
 * where DownloadController.updateProgress applies them.
 */
package com.elvalia.clone.download4;

import android.os.Message;
import android.widget.ProgressBar;

import com.elvalia.clone.common.AppCache;
import com.elvalia.clone.common.Constants;
import com.elvalia.clone.ui.ActivityHolder;

class ProgressUpdater implements ProgressListener {
    final DownloadTask task;

    ProgressUpdater(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int progress) {
        // The message is skipped unless the download is in mode 1, its bar is registered and its
        // total length has been published.
        if ((task.mode == 1) && (AppCache.progressBars.get(task.url)) != null && SegmentDownloader.segmentProgress.get(task.url) != null) {

            ProgressBar bar = (ProgressBar) AppCache.progressBars.get(task.url);
            bar.setMax(100);

            // The percent comes from the length stored under the URL: 512 bytes of 2048 gives 25.
            int percentDone = (int) ((float) progress / (Integer) SegmentDownloader.segmentProgress.get(task.url) * 100.0F);

            // With lastPercent 20 and percentDone 25, steps is 5 and the loop sends 20, 21, 22, 23
            // and 24. A result that is not larger sends nothing.
            int steps = percentDone - task.lastPercent;

            task.lastPercent = percentDone;

            for (int count = 0; count < steps; count++) {
                try {

                    Thread.sleep(100L);

                    Message msg = new Message();
                    msg.what = 1;
                    int percent = percentDone - steps + count;

                    // The sequence stops one below percentDone, so 99 is sent as 100 to let the
                    // bar reach full.
                    if (percent == 99) percent = 100;
                    msg.obj = task.url;
                    msg.getData().putInt(Constants.KEY_PROGRESS, percent);
                    ActivityHolder.uiHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }
}
