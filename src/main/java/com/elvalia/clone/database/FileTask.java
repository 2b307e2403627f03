package com.elvalia.clone.database;

import android.os.Handler;
import android.os.Message;

import com.elvalia.clone.netwatch.util.AppSettings;

import java.io.IOException;

class FileTask
  implements Runnable
{
  final ImageLoader owner;
  final String url;
  final String path;
  final Handler handler;

  FileTask(ImageLoader owner, String url, String path, Handler handler)
  {
    this.owner = owner;
    this.url = url;
    this.path = path;
    this.handler = handler;
  }

  @Override
  public void run()
  {
    // The handler gets an empty message 0 on success. An IOException is printed, and like a failed
    // BitmapTask the message carries the url in obj.
    try
    {
      AppSettings.downloadFile(this.url, this.path);
      this.handler.sendEmptyMessage(0);
    }
    catch (IOException ioException)
    {
      ioException.printStackTrace();
      this.handler.sendMessage(Message.obtain(this.handler, 0, this.url));
    }
  }
}
