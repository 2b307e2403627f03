/*
 * Stand-in for the host's download status reporter (state 1 at a download's start, 2 at its end): nothing is sent.
 */
package com.elvalia.clone.netwatch;

import android.content.Context;

public class NotificationHelper
{
  private static final NotificationHelper instance = new NotificationHelper();

  public static NotificationHelper getInstance()
  {
    return instance;
  }

  public void setState(Context context, int id, int state)
  {
  }

  public void show(Context context, int id, int state)
  {
  }
}
