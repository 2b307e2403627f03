/*
 * Passes notification posting and cancelling unchanged to ConnectionHelper, so both use one
 * channel and one id space.
 */
package com.elvalia.clone.network3;

import android.content.Context;
import android.content.Intent;

import com.elvalia.clone.netwatch.ConnectionHelper;

public class NetworkNotifier {
    /**
     * Same argument order as ConnectionHelper, and a percent below 0 hides the progress bar.
     */
    public static void showNotification(int iconRes, Context context, String title, int notificationId, int flags, Intent intent, String text, int percent) {
        ConnectionHelper.showNotification(iconRes, context, title, notificationId, flags, intent, text, percent);
    }

    public static void cancelNotification(Context context, int notificationId) {
        ConnectionHelper.cancelNotification(context, notificationId);
    }
}
