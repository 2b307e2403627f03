package com.elvalia.clone.n.download;

import android.os.Handler;
import android.os.Message;

public class Downloader
{
  /**
   * Each call starts a new thread. The message reaches the handler when the download ends; after a
   * failure its obj holds the IOException.
   */
  public void download(String url, String path, Handler handler, Message message)
  {
    new Thread(new DownloadTask(this, url, path, handler, message)).start();
  }
}
