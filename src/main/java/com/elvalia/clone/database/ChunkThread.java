/*
 * Writes one chunk of a download into the shared output file on its own thread and reports its
 * byte count back to the FileDownloader that owns it. In mode 1 it opens its own ranged request;
 * in any other mode it reads the owner's already open connection. A failure sets the count to -1,
 * and the owner's watch loop reads that through getDownloaded to start a new thread for the chunk.
 */
package com.elvalia.clone.database;

import com.elvalia.clone.netwatch.util.Constants;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ChunkThread extends Thread
{
  public static Map chunkStats = new HashMap();
  /**
   * Maps a url to its content length. FileDownloader fills it and ProgressReporter reads it to
   * work out the percent.
   */
  public static Map totalLengths = new HashMap();
  /**
   * Chunk number, counted from 1.
   */
  private int index = -1;
  private boolean finished = false;
  private URL url;
  private File file;
  private int chunkSize;
  private FileDownloader owner;
  /**
   * Bytes of this chunk written so far, or -1 after a failure.
   */
  private int downloaded;
  private HttpURLConnection connection;
  private int mode;

  public ChunkThread(FileDownloader owner, URL url, File file, int chunkSize, int downloaded, int index, HttpURLConnection connection, int mode)
  {
    this.url = url;
    this.file = file;
    this.chunkSize = chunkSize;
    this.owner = owner;
    this.index = index;
    this.downloaded = downloaded;
    this.connection = connection;
    this.mode = mode;
  }

  public boolean isFinished()
  {
    return this.finished;
  }

  public long getDownloaded()
  {
    return this.downloaded;
  }

  @Override
  public void run()
  {
    int startPosition = 0;
    // A chunk that is already full does nothing, and finished stays false.
    if (this.downloaded < this.chunkSize)
    {
      InputStream inputStream = null;
      RandomAccessFile randomAccessFile = null;
      try
      {
        if (this.mode == 1)
        {
          HttpURLConnection rangeConnection = (HttpURLConnection) this.url.openConnection();
          rangeConnection.setConnectTimeout(5000);
          rangeConnection.setRequestMethod(Constants.REQUEST_METHOD_GET);
          rangeConnection.setRequestProperty(Constants.HEADER_ACCEPT, Constants.ACCEPT_VALUE);
          rangeConnection.setRequestProperty(Constants.HEADER_ACCEPT_LANGUAGE, Constants.ACCEPT_LANGUAGE_VALUE);
          rangeConnection.setRequestProperty(Constants.HEADER_REFERER, this.url.toString());
          rangeConnection.setRequestProperty(Constants.HEADER_CHARSET, Constants.CHARSET_VALUE);
          // With chunkSize 501, index 2 and 100 bytes already written, the range is 601-1001.
          // Outside mode 1, startPosition stays 0, so the file is written from its start.
          startPosition = this.chunkSize * (this.index - 1) + this.downloaded;
          int endPosition = this.chunkSize * this.index - 1;
          rangeConnection.setRequestProperty(Constants.HEADER_RANGE, Constants.RANGE_UNIT + "=" + startPosition + "-" + endPosition);
          rangeConnection.setRequestProperty(Constants.HEADER_USER_AGENT, Constants.USER_AGENT_VALUE);
          rangeConnection.setRequestProperty(Constants.HEADER_CONNECTION, Constants.CONNECTION_VALUE);
          inputStream = rangeConnection.getInputStream();
        }
        else
        {
          inputStream = this.connection.getInputStream();
        }
        byte[] buffer = new byte[15360];
        randomAccessFile = new RandomAccessFile(this.file, Constants.FILE_ACCESS_MODE);
        randomAccessFile.seek(startPosition);
        long lastUpdate = 0L;
        // A cancel ends the loop the same way as end of stream, and the chunk is still marked
        // finished.
        while (!this.owner.isCancelled())
        {
          int read = inputStream.read(buffer, 0, 15360);
          if (read == -1)
            break;
          randomAccessFile.write(buffer, 0, read);
          this.downloaded = read + this.downloaded;
          long now = System.currentTimeMillis();
          // Chunk progress is persisted at most every 800 ms.
          if (now - lastUpdate > 800L)
          {
            this.owner.updateChunk(this.index, this.downloaded);
            lastUpdate = now;
          }
          // This puts the chunk's own count into the owner's total, which matches the file total
          // when there is a single thread.
          this.owner.setDownloadedBytes(this.downloaded);
        }
        randomAccessFile.close();
        inputStream.close();
        this.finished = true;
      }
      catch (Exception exception)
      {
        this.downloaded = -1;
        try
        {
          if (randomAccessFile != null)
            randomAccessFile.close();
          if (inputStream != null)
            inputStream.close();
        }
        catch (Exception closeException)
        {
        }
      }
    }
  }
}
