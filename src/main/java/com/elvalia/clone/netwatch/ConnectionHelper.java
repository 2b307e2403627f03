/*
 * Posts and cancels system notifications for downloads. Each notification is built on a
 * low-importance channel where channels exist, with a tap intent and an optional progress bar, and
 * the caller's flags are merged in before it is posted under the given id. Posting again with the
 * same id replaces the visible notification, which is how progress updates appear.
 */
package com.elvalia.clone.netwatch;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ConnectionHelper
{
  /**
   * All notifications here share this channel id; each call registers the channel again with the
   * current title as its name, and registering again does not change its importance.
   */
  private static final String CHANNEL_ID = "download";

  /**
   * A percent of -1 shows no progress bar. The flags are added to the notification's own flags.
   */
  public static void showNotification(int iconRes, Context context, String title, int notificationId, int flags, Intent intent, String text, int percent)
  {
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification.Builder builder;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
      builder = new Notification.Builder(context, CHANNEL_ID);
    }
    else
    {
      builder = new Notification.Builder(context);
    }
    builder.setSmallIcon(iconRes).setContentTitle(title).setContentText(text)
        .setContentIntent(PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    // With a percent of 40, a determinate bar is drawn at 40 of 100; any negative value leaves the
    // bar off.
    if (percent >= 0)
      builder.setProgress(100, percent, false);
    Notification notification = builder.build();
    // OR-ing keeps the flags the builder set; for example, passing Notification.FLAG_ONGOING_EVENT
    // stops the user from swiping the notification away.
    notification.flags |= flags;
    manager.notify(notificationId, notification);
  }

  /**
   * Removes the notification posted under this id; nothing happens if no notification uses the id.
   */
  public static void cancelNotification(Context context, int notificationId)
  {
    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
  }
}
