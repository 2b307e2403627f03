package com.elvalia.clone.core3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class NetworkUtil {

    public static void openUrl(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Posts notification id with the given Notification flags; percent -1 shows no progress bar.
     */
    public static void showNotification(int icon, Context ctx, String title, int id, int flags, Intent intent, String text, int percent) {
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("downloads", title, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(ctx, "downloads");
        } else {
            builder = new Notification.Builder(ctx);
        }
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(text)
                .setContentIntent(PendingIntent.getActivity(ctx, id, intent, PendingIntent.FLAG_IMMUTABLE));
        if (percent >= 0) {
            builder.setProgress(100, percent, false);
        }
        Notification notification = builder.build();
        notification.flags |= flags;
        manager.notify(id, notification);
    }
}
