/*
 * Fetches one bitmap on a background thread and reports to a handler: an empty message 1 when a
 * bitmap came, otherwise a message whose obj is the url. The url leaves
 * AppListAdapter.requestedUrls before either message is sent.
 */
package com.elvalia.clone.database;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.elvalia.clone.list.AppListAdapter;
import com.elvalia.clone.netwatch.util.AppSettings;

class BitmapTask
  implements Runnable
{
  final ImageLoader owner;
  final String url;
  final int position;
  final Handler handler;

  BitmapTask(ImageLoader owner, String url, int position, Handler handler)
  {
    this.owner = owner;
    this.url = url;
    this.position = position;
    this.handler = handler;
  }

  @Override
  public void run()
  {
    Bitmap bitmap = null;
    try
    {
      bitmap = AppSettings.downloadBitmap(this.url);
      // A second try is made only when the first returns null, and only a first-try bitmap is
      // passed to saveBitmap under position.
      if (bitmap == null)
        bitmap = AppSettings.downloadBitmap(this.url);
      else
        AppSettings.saveBitmap(this.position, bitmap);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    try
    {
      // There is a fixed two-second pause before the url leaves requestedUrls and the handler is
      // told.
      Thread.sleep(2000L);
    }
    catch (InterruptedException interruptedException)
    {
      interruptedException.printStackTrace();
    }
    AppListAdapter.requestedUrls.remove(this.url);
    if (bitmap == null)
    {
      // A new Message has what 0, so a failure arrives as what 0 with the url in obj.
      Message message = new Message();
      message.obj = this.url;
      this.handler.sendMessage(message);
    }
    else
    {
      this.handler.sendEmptyMessage(1);
    }
  }
}
