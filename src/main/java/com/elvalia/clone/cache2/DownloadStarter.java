package com.elvalia.clone.cache2;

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
    public static void startDownload(String dwUrl, Context uiContext, int mode, String reqType, int ID, String fname) {

        if (DeviceState.isNetworkAvailable(uiContext)) {

            // State 1 is recorded before the thread starts, so it is set even if the task fails at
            // once.
            DownloadScheduler.getInstance().updateState(uiContext, ID, 1);

            DownloadTask downloadTask = null;
            // ID 11111 goes to the asset directory without a notification and without being added
            // to activeUrls.
            if (ID == 11111) {
                downloadTask = new DownloadTask(dwUrl, DeviceState.assetDir, uiContext, mode, reqType, ID, fname);
            } else {

                // Downloader removes this URL again on finish or retry.
                ImageLoader.activeUrls.add(dwUrl);
                NetUtil.showNotification(android.R.drawable.stat_sys_download, uiContext, Constants.DOWNLOADING_TITLE, 100, 16, new Intent(), fname, 0);
                downloadTask = new DownloadTask(dwUrl, AppUtils.getDownloadDir(ID), uiContext, mode, reqType, ID, fname);
            }
            Thread t = new Thread(downloadTask);
            t.start();

        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast toast = Toast.makeText(uiContext, Constants.NO_NETWORK_MESSAGE, Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        }
    }

}
