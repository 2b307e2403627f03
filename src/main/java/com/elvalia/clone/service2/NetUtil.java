/*
 * Forwards notification show and cancel calls unchanged to netwatch.ConnectionHelper; notifyId
 * ties a later cancel to the notification it removes.
 */
package com.elvalia.clone.service2;

import android.content.Context;
import android.content.Intent;

import com.elvalia.clone.netwatch.ConnectionHelper;

public class NetUtil {
    public static void showNotification(int iconRes, Context context, String title, int notifyId, int flags, Intent intent, String text, int percent) {
        ConnectionHelper.showNotification(iconRes, context, title, notifyId, flags, intent, text, percent);
    }

    public static void cancelNotification(Context context, int notifyId) {
        ConnectionHelper.cancelNotification(context, notifyId);
    }
}
