/*
 * Opens URLs in whatever activity handles them and forwards progress notifications to
 * ConnectionHelper.
 */
package com.elvalia.clone.core3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvalia.clone.netwatch.ConnectionHelper;

public class NetworkUtil {

    public static void openUrl(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this be called with a service or application context, where startActivity
        // would otherwise throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void showNotification(int icon, Context ctx, String title, int id, int flags, Intent intent, String text, int percent) {
        ConnectionHelper.showNotification(icon, ctx, title, id, flags, intent, text, percent);
    }
}
