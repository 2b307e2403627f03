package com.elvalia.clone.n.download;

public abstract interface DownloadListener
{
  /**
   * bytes is the byte count of the latest chunk, not a running total.
   */
  public abstract void onProgress(DownloadItem item, long bytes);
  
  public abstract void onStateChanged(DownloadItem item, int state);
}
