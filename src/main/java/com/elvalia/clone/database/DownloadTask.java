package com.elvalia.clone.database;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadTask
  implements Runnable
{
  /**
   * Each task keeps its own, so a task started later cannot replace the one run() calls download
   * on.
   */
  public FileDownloader downloader;
  public static Map progressMessages = new HashMap();
  public static List activeTasks = new ArrayList();
  private int attempts = 0;
  int notificationId;
  String fileName;
  private String folder;
  Context context;
  String url;
  private File saveDir;
  private int type;

  public DownloadTask(String url, File saveDir, Context context, int type, String folder, int notificationId, String fileName)
  {
    this.notificationId = notificationId;
    this.fileName = fileName;
    this.folder = folder;
    this.context = context;
    this.url = url;
    this.saveDir = saveDir;
    this.type = type;
  }

  @Override
  public void run()
  {
    try
    {
      // Both known types build a single-thread downloader, and only type 1 is listed in
      // activeTasks. Any other type has none, so download throws and the catch relaunches it.
      if (this.type == 1)
      {
        downloader = new FileDownloader(this.context.getApplicationContext(), this.url, this.saveDir, 1, this.type, this.folder, this.notificationId, this.fileName);
        if (!activeTasks.contains(downloader))
          activeTasks.add(downloader);
      }
      else if (this.type == 2)
      {
        downloader = new FileDownloader(this.context.getApplicationContext(), this.url, this.saveDir, 1, this.type, this.folder, this.notificationId, this.fileName);
      }
      downloader.download(new ProgressReporter(this));
    }
    catch (Exception exception)
    {
      // Any exception relaunches the same download as type 1. Nothing here limits the number of
      // relaunches.
      DownloadLauncher.startDownload(this.url, this.context, 1, this.folder, this.notificationId, this.fileName);
    }
  }
}
