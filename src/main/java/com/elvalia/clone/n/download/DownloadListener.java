package com.elvalia.clone.n.download;

public abstract interface DownloadListener
{
  /**
   * paramLong is the byte count of the latest chunk, not a running total.
   */
  public abstract void onProgress(DownloadItem paramDownloadItem, long paramLong);
  
  public abstract void onStateChanged(DownloadItem paramDownloadItem, int paramInt);
}
