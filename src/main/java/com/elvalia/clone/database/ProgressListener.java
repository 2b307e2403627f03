/*
 * FileDownloader.download calls this after each one-second poll with the total bytes so far.
 */
package com.elvalia.clone.database;

public abstract interface ProgressListener
{
  public abstract void onProgress(int downloadedBytes);
}
