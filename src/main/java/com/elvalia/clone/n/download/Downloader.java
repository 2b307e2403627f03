package com.elvalia.clone.n.download;

import android.os.Handler;
import android.os.Message;

public class Downloader
{
  /**
   * Each call starts a new thread. The message reaches the handler when the download ends; after a
   * failure its obj holds the IOException.
   */
  public void download(String paramString1, String paramString2, Handler paramHandler, Message paramMessage)
  {
    new Thread(new DownloadTask(this, paramString1, paramString2, paramHandler, paramMessage)).start();
  }
}
