package com.elvalia.clone.database;

import android.os.Handler;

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
    // An IOException is only printed. The handler below gets the same message 0 on success and
    // failure.
    try
    {
      AppSettings.downloadFile(this.url, this.path);
    }
    catch (IOException ioException)
    {
      ioException.printStackTrace();
    }
    this.handler.sendEmptyMessage(0);
  }
}
