/*
 * Turns a Downloader's byte count into a percentage, records it in DownloadTask.progressMap under
 * a shortened file name, and updates the download notification with it.
 */
package com.elvalia.clone.cache2;

import android.app.Notification;
import android.content.Intent;

import com.elvalia.clone.service2.NetUtil;
import com.elvalia.clone.service2.util.Constants;

class DownloadProgressListener implements ProgressListener {

    final DownloadTask task;

	DownloadProgressListener(DownloadTask task) {
		this.task = task;
    }

	@Override
	public void onProgress(int progress) {
		try {
			// Download type 11111 gets no progress entry and no notification.
			if (task.downloadType != 11111) {
										
				float percentage = 0.0F;
				if (DownloadChunk.contentLengths.get(task.url) != null) {
					// The percentage stays 0 until a length is stored. For example, 250 of 1000
					// bytes gives 0.25, which is shown as 25.
					percentage = (float) progress / (Integer) DownloadChunk.contentLengths.get(task.url);
				}
				
				int progressPercent = (int) (percentage * 100.0F);								
								
				// A name longer than four characters is keyed by its first four characters plus
				// "../", so "report.pdf" becomes "repo../".
				if (task.fileName.length() > 4) {
					DownloadTask.progressMap.put(task.fileName.substring(0, 4)+ "../", progressPercent + "%:");
					
				} else {
					DownloadTask.progressMap.put(task.fileName + "/", progressPercent + "%:");
				}

                NetUtil.showNotification(android.R.drawable.stat_sys_download, task.context, Constants.DOWNLOADING_TITLE, 100, Notification.FLAG_AUTO_CANCEL, new Intent(), task.fileName, progressPercent);
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
