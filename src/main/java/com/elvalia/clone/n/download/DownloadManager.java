/*
 * Keeps the one process-wide list of DownloadItems, mirrors it into the table through DownloadDao
 * and submits item connections to a RequestQueue. On creation it loads the stored rows, leaves out
 * finished ones and marks interrupted ones as failed. add, remove, find, resume and update lock
 * the list; getItems hands out the live list without a lock.
 */
package com.elvalia.clone.n.download;

import android.content.Context;

import com.elvalia.clone.network.RequestQueue;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DownloadManager
{
  private static DownloadManager instance;
  Context context;
  private DownloadDao dao;
  private LinkedList items;
  private boolean paused;
  private boolean running;
  private RequestQueue queue;
  
  private DownloadManager(Context context)
  {
    // Set before rows are loaded, because DownloadItem's constructor calls peekInstance.
    instance = this;
    this.context = context;
    this.queue = new RequestQueue();
    this.items = new LinkedList();
    this.dao = new DownloadDao(context);
    Iterator iterator = this.dao.queryAll().iterator();
    while (iterator.hasNext())
    {
      DownloadInfo info = (DownloadInfo)iterator.next();
      DownloadItem item = new DownloadItem(context, info);
      int state = item.getState();
      // Rows in state 4 are not loaded, but their rows stay in the table.
      if (state != 4)
      {
        switch (state)
        {
        case 1: 
        case 2: 
        case 3: 
          // The item is not listed yet, so with running false the update finds nothing to save and
          // the row keeps its old state.
          item.setState(5);
          break;
        default: 
          break;
        }
        this.items.add(item);
      }
    }
    for (Object item : this.items) {}
  }
  
  public static DownloadManager peekInstance()
  {
    return instance;
  }
  
  public static synchronized DownloadManager getInstance(Context context)
  {
    if (instance == null) {
      // The application context is kept, so the singleton holds no activity.
      instance = new DownloadManager(context.getApplicationContext());
    }
    return instance;
  }
  
  private DownloadInfo toDownloadInfo(DownloadItem item)
  {
    DownloadInfo info = new DownloadInfo();
    info.url = item.getUrl();
    // A missing file is stored as an empty path.
    info.filePath = item.getFile() == null ? "" : item.getFile().toString();
    info.state = item.getState();
    info.totalBytes = item.getTotalBytes();
    info.downloadedBytes = item.getDownloadedBytes();
    info.etag = item.getEtag();
    info.fileName = item.getFileName();
    info.mode = item.getMode();
    info.group = item.getGroup();
    return info;
  }
  
  public DownloadItem find(DownloadItem item)
  {
    synchronized (this.items)
    {
      for (int i = 0; i < this.items.size(); i++)
      {
        DownloadItem listed = (DownloadItem)this.items.get(i);
        if (listed.equals(item)) {
          return listed;
        }
      }
    }
    return null;
  }
  
  void add(DownloadItem item)
  {
    synchronized (this.items)
    {
      this.items.add(item);
      this.dao.insert(toDownloadInfo(item));
      this.queue.submit(item.getConnection());
      return;
    }
  }
  
  public boolean isPaused()
  {
    return this.paused;
  }
  
  public boolean isRunning()
  {
    return this.running;
  }
  
  public void remove(DownloadItem item)
  {
    synchronized (this.items)
    {
      if (this.items.remove(item))
      {
        this.dao.delete(toDownloadInfo(item));
        item.getConnection().release();
      }
      return;
    }
  }
  
  public List getItems()
  {
    return this.items;
  }
  
  void resume(DownloadItem item)
  {
    synchronized (this.items)
    {
      // Items no longer listed, such as cancelled ones, are not resubmitted.
      if (this.items.contains(item))
      {
        item.getConnection().reset();
        this.queue.submit(item.getConnection());
      }
      return;
    }
  }
  
  public void update(DownloadItem item)
  {
    synchronized (this.items)
    {
      // Only listed items are saved, so an item's changes before add or after remove are not
      // written.
      if (this.items.contains(item)) {
        this.dao.update(toDownloadInfo(item));
      }
      return;
    }
  }
}
