package com.elvalia.clone.download7;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elvalia.clone.network.Dispatcher;
import com.elvalia.clone.network3.NetworkNotifier;
import com.elvalia.clone.network.util.ApiKeys;
import com.elvalia.clone.network.util.AppUtils;
import com.elvalia.clone.network.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * These static maps are process-wide and touched from several download threads without locking.
 */
public class DownloadStarter {
    private static Map queuedTasks = new HashMap();
    public static Map sessions = new HashMap();

    /**
     * Main entry point to start a download session.
     */
    public static void start(String url, Context context, int mode, String prefKey, int requestCode, String fileName) {
        // Offline, nothing is dispatched or started; the user only gets a long toast. The main
        // thread shows it, as retries and queued starts come from download threads.
        if (NetworkUtils.isConnected(context)) {
            Dispatcher.getInstance().dispatch(context, requestCode, 1);
            DownloadTask task;
            if (requestCode == 11111) {
                // Request code 11111 downloads into a fixed directory without a progress notification
                task = new DownloadTask(url, NetworkUtils.defaultDirectory, context, mode, prefKey, requestCode, fileName);
            } else {
                // The URL counts as active before its thread runs, which matters for the
                // three-download limit checked when a download finishes.
                ImageLoader.activeKeys.add(url);
                NetworkNotifier.showNotification(android.R.drawable.stat_sys_download, context, ApiKeys.NOTIFICATION_DOWNLOADING_TITLE, 100, Notification.FLAG_AUTO_CANCEL, new Intent(), fileName, 0);
                task = new DownloadTask(url, AppUtils.getDownloadDirectory(requestCode), context, mode, prefKey, requestCode, fileName);
            }
            // Each download runs on its own thread and this method returns at once.
            new Thread(task).start();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, ApiKeys.NO_NETWORK_MESSAGE, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
