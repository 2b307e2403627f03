/*
 * Downloads one url into a partial file with a fixed number of ChunkThreads. It stores per-chunk
 * progress through DatabaseManager so a later instance can resume, and on completion it renames,
 * checks and opens the file, or retries it. The constructor runs first: it connects, reads the
 * length, picks the output file and loads stored chunk counts. download then starts the chunks,
 * polls them each second, passes progress to the listener and calls onComplete when the byte count
 * matches the length, while chunk threads report back through setDownloadedBytes and updateChunk.
 */
package com.elvalia.clone.database;

import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvalia.clone.netwatch.ConnectionHelper;
import com.elvalia.clone.netwatch.util.AppInitializer;
import com.elvalia.clone.netwatch.util.AppSettings;
import com.elvalia.clone.netwatch.util.Constants;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader
{
  private String url;
  private File outputFile;
  /**
   * Bytes per chunk, from the ceiling division below, or 0 when no 200 reply came.
   */
  private int chunkSize;
  /**
   * One slot per chunk; the slot is null for a chunk that was not started.
   */
  private ChunkThread[] threads;
  /**
   * Every final file name is this string with its last character removed; restart, onComplete,
   * finalizeFile and saveToPreferences all build it that way.
   */
  private String savePath;
  private boolean cancelled;
  private Context context;
  private int notificationId;
  private int downloadedBytes = 0;
  private String name;
  /**
   * Stays 0 without a 200 reply, and getContentLength gives -1 when the reply has no length.
   */
  private int totalLength = 0;
  /**
   * Maps a chunk number, from 1, to its persisted byte count. Chunk threads write it through
   * updateChunk while download reads it.
   */
  private Map chunkBytes = new ConcurrentHashMap();
  /**
   * Shared by all chunks of this download, and each restart of a failed chunk uses up one.
   */
  private int retriesLeft = 3;
  /**
   * Maps a url to its number of failed completions. It is static so it outlives this instance,
   * since a retry builds a new FileDownloader through DownloadLauncher.
   */
  private static Map retryCounts = new ConcurrentHashMap();
  private int type;
  private String folder;
  /**
   * Opened by the constructor; chunks in mode 10 read its body.
   */
  private HttpURLConnection connection = null;

  public FileDownloader(Context context, String url, File directory, int threadCount, int type, String folder, int notificationId, String name)
  {
    // Every exception is swallowed. A failed connect or a non-200 response leaves totalLength at 0
    // and outputFile null, so onComplete takes the download as not valid.
    try
    {
      this.notificationId = notificationId;
      this.name = name;
      this.folder = folder;
      this.context = context;
      this.url = url;
      this.type = type;
      this.savePath = AppInitializer.getFileName(this.url) + Constants.PARTIAL_SUFFIX;
      URL downloadUrl = new URL(this.url);
      if (!directory.exists())
        directory.mkdirs();
      // DownloadTask passes 1, so one ChunkThread covers the whole file.
      this.threads = new ChunkThread[threadCount];
      this.connection = (HttpURLConnection) downloadUrl.openConnection();
      this.connection.setConnectTimeout(5000);
      this.connection.setRequestMethod(Constants.REQUEST_METHOD_GET);
      this.connection.setRequestProperty(Constants.HEADER_ACCEPT, Constants.ACCEPT_VALUE);
      this.connection.setRequestProperty(Constants.HEADER_ACCEPT_LANGUAGE, Constants.ACCEPT_LANGUAGE_VALUE);
      this.connection.setRequestProperty(Constants.HEADER_REFERER, downloadUrl.toString());
      this.connection.setRequestProperty(Constants.HEADER_CHARSET, Constants.CHARSET_VALUE);
      this.connection.setRequestProperty(Constants.HEADER_USER_AGENT, Constants.USER_AGENT_VALUE);
      this.connection.setRequestProperty(Constants.HEADER_CONNECTION, Constants.CONNECTION_VALUE);
      this.connection.connect();
      logHeaders(this.connection);
      if (this.connection.getResponseCode() == 200)
      {
        this.totalLength = this.connection.getContentLength();
        ChunkThread.totalLengths.put(url, this.totalLength);
        // Id 11111 writes to the fixed update file name instead of the partial name.
        if (notificationId == 11111)
          this.outputFile = new File(directory, Constants.UPDATE_FILE_NAME);
        else
          this.outputFile = new File(directory, this.savePath);
        Map storedChunks = DatabaseManager.queryIdMap(url);
        if (storedChunks.size() > 0)
        {
          Iterator iterator = storedChunks.entrySet().iterator();
          while (iterator.hasNext())
          {
            Map.Entry entry = (Map.Entry) iterator.next();
            this.chunkBytes.put(entry.getKey(), entry.getValue());
          }
        }
        // Stored counts are summed to resume only when there is one for every chunk; otherwise
        // download resets them. With one thread and a stored 400, downloadedBytes starts at 400.
        // Keys must be Integer chunk numbers starting at 1.
        if (this.chunkBytes.size() == this.threads.length)
        {
          for (int i = 0; i < this.threads.length; i++)
          {
            this.downloadedBytes = ((Integer) this.chunkBytes.get(i + 1)).intValue() + this.downloadedBytes;
          }
        }
        // This is ceiling division. 1001 bytes over 2 threads gives chunks of 501, so the last
        // range ends past the file. With one thread, chunkSize equals totalLength. Without a
        // length, a chunk reads to the end of the reply.
        this.chunkSize = this.totalLength < 0 ? Integer.MAX_VALUE : this.totalLength % this.threads.length == 0 ? this.totalLength / this.threads.length : this.totalLength / this.threads.length + 1;
      }
    }
    catch (Exception exception)
    {
    }
  }

  public static Map getHeaders(HttpURLConnection connection)
  {
    Map headers = new LinkedHashMap();
    int i = 0;
    while (true)
    {
      // Index 0 is the status line, whose key is null, and the walk ends at the first index with
      // no field. A repeated key keeps its last value.
      String value = connection.getHeaderField(i);
      if (value == null)
        return headers;
      headers.put(connection.getHeaderFieldKey(i), value);
      i++;
    }
  }

  private static void logLine(String line)
  {
  }

  /**
   * Clears the queue entries, deletes the download under its final name if a reply came, and waits
   * two seconds. It starts the download again as type 1 only when retry is true.
   */
  private void restart(boolean retry)
  {
    try
    {
      ImageLoader.pendingDownloads.remove(this.url);
      ImageLoader.activeUrls.remove(this.url);
      if (this.outputFile != null)
        AppSettings.deleteDownload(this.savePath.substring(0, this.savePath.length() - 1), this.context, this.notificationId);
      Thread.sleep(2000L);
      if (retry)
        DownloadLauncher.startDownload(this.url, this.context, 1, this.folder, this.notificationId, this.name);
    }
    catch (Exception exception)
    {
    }
  }

  private void onComplete()
  {
    try
    {
      // The stored chunk rows are removed before either outcome, so a retry starts again from byte
      // 0.
      DatabaseManager.deleteRecord(this.url);
      if (this.notificationId != 11111)
      {
        File file = finalizeFile();
        // The result of renameTo is not checked. A reply that never came, or a file isFileValid
        // refuses, takes the retry path.
        Thread.sleep(500L);
        // A url seen here for the first time starts with a count of 0.
        if (retryCounts.get(this.url) == null)
          retryCounts.put(this.url, 0);
        if (this.outputFile != null && AppSettings.isFileValid(this.context, AppSettings.getDownloadPath(this.notificationId) + "/" + this.savePath.substring(0, this.savePath.length() - 1)))
        {
          // Success is signalled with the notification id as the message's what.
          DatabaseManager.handler.sendEmptyMessage(this.notificationId);
          ImageLoader.pendingDownloads.remove(this.url);
          ImageLoader.activeUrls.remove(this.url);
          saveToPreferences();
          Intent intent = AppSettings.getOpenIntent(this.context, file);
          // A file that no app opens still ends its download below.
          try
          {
            this.context.startActivity(intent);
          }
          catch (ActivityNotFoundException exception)
          {
          }
          // These remove every key form a progress entry can take. For a name such as report.pdf,
          // ProgressReporter writes repo../, and for a name of four characters or fewer it writes
          // the name plus a slash.
          DownloadTask.progressMessages.remove(this.name + "/");
          DownloadTask.progressMessages.remove(this.name);
          if (this.name.length() > 4)
          {
            DownloadTask.progressMessages.remove(this.name.substring(0, 4) + "../");
            DownloadTask.progressMessages.remove(this.name.substring(0, 4) + "..");
          }
          ConnectionHelper.showNotification(android.R.drawable.stat_sys_download_done, this.context, Constants.NOTIFICATION_DOWNLOAD_DONE, this.notificationId, Notification.FLAG_NO_CLEAR, intent, this.name, -1);
          // Start the next queued download that is not already running.
          if (ImageLoader.pendingDownloads.size() > 0 && ImageLoader.activeUrls.size() < 3)
          {
            Iterator iterator = ImageLoader.pendingDownloads.entrySet().iterator();
            Map.Entry entry;
            do
            {
              if (!iterator.hasNext())
                return;
              entry = (Map.Entry) iterator.next();
            }
            while (ImageLoader.activeUrls.contains(entry.getKey()));
            // Each queued value is a String array holding url, folder, notification id as text,
            // and name, in that order; the id is parsed with Integer.valueOf.
            DownloadLauncher.startDownload(((String[]) entry.getValue())[0], this.context, 1, ((String[]) entry.getValue())[1], Integer.valueOf(((String[]) entry.getValue())[2]), ((String[]) entry.getValue())[3]);
          }
        }
        else
        {
          DownloadTask.progressMessages.remove(this.name + "/");
          DownloadTask.progressMessages.remove(this.name);
          if (this.name.length() > 4)
          {
            DownloadTask.progressMessages.remove(this.name.substring(0, 4) + "../");
            DownloadTask.progressMessages.remove(this.name.substring(0, 4) + "..");
          }
          // The shared notification 100 is removed when fewer than two progress entries remain.
          if (DownloadTask.progressMessages.size() < 2)
            ConnectionHelper.cancelNotification(this.context, 100);
          Thread.sleep(3000L);
          // On a first failure the count goes from 0 to 1 and the download restarts. On a second
          // failure it reaches 2, so the url leaves the queue, its count resets to 0 and nothing
          // restarts.
          int retryCount = ((Integer) retryCounts.get(this.url)).intValue() + 1;
          retryCounts.put(this.url, retryCount);
          if (retryCount < 2)
          {
            restart(true);
          }
          else
          {
            ImageLoader.pendingDownloads.remove(this.url);
            retryCounts.put(this.url, 0);
            restart(false);
          }
        }
      }
      else if (this.outputFile != null)
      {
        // Downloads with id 11111 skip validation and the rename, and only signal -10 when their
        // reply came.
        DatabaseManager.handler.sendEmptyMessage(-10);
      }
    }
    catch (Exception exception)
    {
    }
  }

  public static void logHeaders(HttpURLConnection connection)
  {
    Iterator iterator = getHeaders(connection).entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry) iterator.next();
      logLine((entry.getKey() != null ? (String) entry.getKey() + ":" : "") + (String) entry.getValue());
    }
  }

  private File finalizeFile()
  {
    // The final path drops the last character of the partial file name, so both names are placed
    // under getDownloadPath for this id.
    File finalFile = new File(AppSettings.getDownloadPath(this.notificationId) + "/" + this.savePath.substring(0, this.savePath.length() - 1));
    new File(AppSettings.getDownloadPath(this.notificationId) + "/" + this.savePath).renameTo(finalFile);
    return finalFile;
  }

  private void saveToPreferences()
  {
    // Stores, under the folder key, a line in the form finalname;id;name and replaces any earlier
    // entry for that folder; commit writes it before returning.
    SharedPreferences.Editor editor = this.context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit();
    editor.putString(this.folder, this.savePath.substring(0, this.savePath.length() - 1) + ";" + this.notificationId + ";" + this.name);
    editor.commit();
  }

  public int download(ProgressListener listener)
  {
    try
    {
      URL downloadUrl = new URL(this.url);
      int mode;
      // Without stored counts for every chunk, the counts reset to 0 and mode 10 makes chunks read
      // the constructor's connection from byte 0. With them, mode 1 makes each chunk request only
      // its remaining range.
      if (this.chunkBytes.size() != this.threads.length)
      {
        this.chunkBytes.clear();
        for (int i = 0; i < this.threads.length; i++)
          this.chunkBytes.put(i + 1, 0);
        this.downloadedBytes = 0;
        mode = 10;
      }
      else
      {
        mode = 1;
      }
      for (int i = 0; i < this.threads.length; i++)
      {
        // A chunk starts only if it is not full and the total has not been reached, or if the
        // length is unknown. With no 200 reply, totalLength and chunkSize are 0, so no chunk
        // starts, the loop ends on its first pass, and since 0 equals 0 onComplete runs and finds
        // outputFile null.
        if (((Integer) this.chunkBytes.get(i + 1)).intValue() < this.chunkSize && (this.downloadedBytes < this.totalLength || this.totalLength < 0))
        {
          this.threads[i] = new ChunkThread(this, downloadUrl, this.outputFile, this.chunkSize, (Integer) this.chunkBytes.get(i + 1), i + 1, this.connection, mode);
          this.threads[i].setPriority(7);
          this.threads[i].start();
        }
        else
        {
          this.threads[i] = null;
        }
      }
      // Stored rows are rewritten from the current counts before the chunks are watched; a null
      // name stores nothing.
      DatabaseManager.deleteRecord(this.url);
      if (this.name != null)
        DatabaseManager.insertEntries(this.url, this.folder, this.chunkBytes, this.notificationId, this.name);
      // Watch the chunk threads, restarting failed ones while retries remain.
      boolean running = true;
      while (running)
      {
        Thread.sleep(1000L);
        running = false;
        for (int i = 0; i < this.threads.length; i++)
        {
          if (this.threads[i] != null && !this.threads[i].isFinished())
          {
            // A failed chunk resumes in mode 1 from its count in chunkBytes, which updateChunk
            // refreshes at most every 800 ms, so bytes written after that update are fetched
            // again.
            if (this.threads[i].getDownloaded() == -1L)
            {
              this.retriesLeft--;
              // With retries spent this turns false, but a later chunk that is still reading sets
              // it true again, and the new thread is started either way.
              running = this.retriesLeft >= 0;
              this.threads[i] = new ChunkThread(this, downloadUrl, this.outputFile, this.chunkSize, (Integer) this.chunkBytes.get(i + 1), i + 1, this.connection, 1);
              this.threads[i].setPriority(7);
              this.threads[i].start();
            }
            else
            {
              running = true;
            }
          }
        }
        if (listener != null)
          listener.onProgress(this.downloadedBytes);
      }
      // The loop ends with retries left only once every chunk has finished, so a reply without a
      // length is then whole.
      if (this.totalLength < 0 && this.retriesLeft >= 0)
        this.totalLength = this.downloadedBytes;
      // A cancel, spent retries or a short read leave the counts unequal, and the method then
      // returns without calling onComplete.
      if (this.downloadedBytes == this.totalLength)
        onComplete();
    }
    catch (Exception exception)
    {
    }
    return this.downloadedBytes;
  }

  protected synchronized void setDownloadedBytes(int downloadedBytes)
  {
    this.downloadedBytes = downloadedBytes;
  }

  /**
   * Keeps the in-memory count and the stored row in step, and a failed chunk resumes from this
   * value.
   */
  protected synchronized void updateChunk(int threadId, int downloaded)
  {
    this.chunkBytes.put(threadId, downloaded);
    DatabaseManager.updateStatus(this.url, threadId, downloaded, this.context);
  }

  public boolean isCancelled()
  {
    return this.cancelled;
  }
}
