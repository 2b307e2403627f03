/*
 * Turns the byte counts DownloadJob reports into percent messages for the main handler, one
 * message per percent step.
 */
package com.elvalia.clone.core.dispatch;

import android.os.Message;
import android.widget.ProgressBar;

import com.elvalia.clone.cache3.AppConfig;
import com.elvalia.clone.cache3.Constants;
import com.elvalia.clone.core.view.ActivityHolder;

class ProgressUpdater implements ProgressListener {
    final DownloadTask owner;

    ProgressUpdater(DownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int downloadedBytes) {
        // Only mode-1 tasks, which have on-screen widgets, are reported.
        if (owner.mode == 1) {
            if (AppConfig.progressBars.get(owner.key) != null && DownloadThread.totalLengths.get(owner.key) != null) {
                ProgressBar bar = (ProgressBar) AppConfig.progressBars.get(owner.key);
                bar.setMax(100);
                Integer totalLength = (Integer) DownloadThread.totalLengths.get(owner.key);
                // Example: 430 of 1000 bytes gives 43.
                int progressValue = (int) (downloadedBytes / (float) totalLength * 100);

                int diff = progressValue - owner.lastProgress;
                owner.lastProgress = progressValue;
                // With lastProgress 40 and 43 now, messages carry 40, 41 and 42, sent 100 ms apart
                // on the job's thread, which delays its next poll; a drop sends nothing.
                for (int i = 0; i < diff; ++i) {
                    try {
                        Thread.sleep(100);

                        int value = progressValue - diff + i;
                        // 99 is sent as 100 so the bar can reach full.
                        if (value == 99) {
                            value = 100;
                        }

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = owner.key;
                        msg.getData().putInt(Constants.EXTRA_PROGRESS, value);
                        ActivityHolder.mainHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
