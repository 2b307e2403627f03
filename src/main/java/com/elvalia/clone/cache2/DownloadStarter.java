/*
 * Starts a download once a network is available. It marks the scheduler state, picks a target
 * directory by download type, and runs a DownloadTask on a new thread. DownloadTask and Downloader
 * also call it to retry a failed download and to start queued ones.
 */
package com.elvalia.clone.cache2;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elvalia.clone.service2.DownloadScheduler;
import com.elvalia.clone.service2.NetUtil;
import com.elvalia.clone.service2.util.AppUtils;
import com.elvalia.clone.service2.util.Constants;
import com.elvalia.clone.service2.util.DeviceState;

import java.util.HashMap;
import java.util.Map;

public class DownloadStarter {

    private static Map queuedDownloads = new HashMap();
    public static Map downloadStates = new HashMap();


    /**
     * Starts the download on a new thread only when a network is available. Otherwise it shows a
     * toast on the main thread, as retries and queued starts come from download threads, and
     * returns.
     */
    public static void startDownload(String url, Context context, int mode, String prefKey, int downloadType, String fileName) {

        if (DeviceState.isNetworkAvailable(context)) {

            // Reports state 1 for this download type to the scheduler before the thread starts.
            DownloadScheduler.getInstance().updateState(context, downloadType, 1);

            DownloadTask downloadTask = null;
            // Type 11111 writes into DeviceState.assetDir, shows no notification, and is not added
            // to activeUrls.
            if (downloadType == 11111) {
                downloadTask = new DownloadTask(url, DeviceState.assetDir, context, mode, prefKey, downloadType, fileName);
            } else {

                // finishDownload counts activeUrls against its limit of three and checks it before
                // starting a queued download.
                ImageLoader.activeUrls.add(url);
                NetUtil.showNotification(android.R.drawable.stat_sys_download, context, Constants.DOWNLOADING_TITLE, 100, Notification.FLAG_AUTO_CANCEL, new Intent(), fileName, 0);
                downloadTask = new DownloadTask(url, AppUtils.getDownloadDir(downloadType), context, mode, prefKey, downloadType, fileName);
            }
            // Each call starts a new plain thread; this method places no limit on how many run at
            // once.
            Thread t = new Thread(downloadTask);
            t.start();

        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, Constants.NO_NETWORK_MESSAGE, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
