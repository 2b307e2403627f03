/*
 * Thread that writes one segment of a Downloader's file into the shared target through
 * RandomAccessFile. In mode 1 it opens its own connection for the remaining range of its segment;
 * otherwise it reads the owner's open connection from byte 0. After each chunk it pushes its count
 * to the owner, saves progress at most every 800 ms, and at end of stream or once the owner is
 * done it marks itself finished. Any exception sets its count to -1, which the owner's poll loop
 * treats as a failure and restarts.
 */
package com.elvalia.clone.download7;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.elvalia.clone.network.util.ApiKeys;

public class SegmentDownloader
extends Thread {
    /**
     * 1-based segment number, used in the range arithmetic and as the progress key.
     */
    private int index = -1;
    private URL url;
    private File file;
    private int segmentSize;
    /**
     * Bytes of this segment already written, starting from the resumed count. The value -1 marks
     * failure.
     */
    private int downloadedBytes;
    private Downloader owner;
    private HttpURLConnection connection;
    private int mode;
    private boolean finished = false;
    public static Map registry = new HashMap();
    /**
     * Content length per URL, filled by Downloader and read by ProgressReporter.
     */
    public static Map contentLengths = new HashMap();

    public SegmentDownloader(Downloader downloader, URL url, File file, int segmentSize, int downloadedBytes, int index, HttpURLConnection connection, int mode) {
        this.url = url;
        this.file = file;
        this.segmentSize = segmentSize;
        this.owner = downloader;
        this.index = index;
        this.downloadedBytes = downloadedBytes;
        this.connection = connection;
        this.mode = mode;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        int rangeStart = 0;
        // A segment already at its size does nothing and leaves finished false.
        if (this.downloadedBytes < this.segmentSize) {
            try {
                if (this.mode == 1) {
                    // Open a new connection that requests only the remaining byte range of this segment
                    HttpURLConnection connection = (HttpURLConnection)this.url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod(ApiKeys.REQUEST_METHOD);
                    connection.setRequestProperty(ApiKeys.HEADER_ACCEPT, ApiKeys.ACCEPT_VALUE);
                    connection.setRequestProperty(ApiKeys.HEADER_ACCEPT_LANGUAGE, ApiKeys.ACCEPT_LANGUAGE_VALUE);
                    connection.setRequestProperty(ApiKeys.HEADER_REFERER, this.url.toString());
                    connection.setRequestProperty(ApiKeys.HEADER_CHARSET, ApiKeys.CHARSET_VALUE);
                    // Example: segment 2 of size 501 with 100 bytes already written asks for
                    // 601-1001, because 501*1+100=601 and 501*2-1=1001.
                    rangeStart = this.segmentSize * (this.index - 1) + this.downloadedBytes;
                    int rangeEnd = this.segmentSize * this.index - 1;
                    connection.setRequestProperty(ApiKeys.HEADER_RANGE, ApiKeys.RANGE_UNIT + "=" + rangeStart + "-" + rangeEnd);
                    connection.setRequestProperty(ApiKeys.HEADER_USER_AGENT, ApiKeys.USER_AGENT_VALUE);
                    connection.setRequestProperty(ApiKeys.HEADER_CONNECTION, ApiKeys.CONNECTION_VALUE);
                    inputStream = connection.getInputStream();
                } else {
                    // The owner's first connection delivers the body from byte 0, so rangeStart
                    // stays 0.
                    inputStream = this.connection.getInputStream();
                }
                byte[] buffer = new byte[15360];
                randomAccessFile = new RandomAccessFile(this.file, ApiKeys.FILE_ACCESS_MODE);
                // Seeking to rangeStart makes a resumed range continue exactly where its saved
                // count ended.
                randomAccessFile.seek(rangeStart);
                int read;
                long lastProgressTime = 0L;
                while (!this.owner.isDone() && (read = inputStream.read(buffer, 0, 15360)) != -1) {
                    randomAccessFile.write(buffer, 0, read);
                    this.downloadedBytes += read;
                    long currentTime = System.currentTimeMillis();
                    // Progress is saved at most once every 800 ms. A resume starts from the last
                    // saved count and rewrites any bytes after it.
                    if (currentTime - lastProgressTime > 800L) {
                        this.owner.updateSegmentProgress(this.index, this.downloadedBytes);
                        lastProgressTime = currentTime;
                    }
                    // After every chunk, the owner's total becomes this segment's count.
                    this.owner.setDownloadedBytes(this.downloadedBytes);
                }
                randomAccessFile.close();
                inputStream.close();
                this.finished = true;
            } catch (Exception ex) {
                // -1 is the failure signal download() polls for. Streams are closed quietly.
                this.downloadedBytes = -1;
                try {
                    if (randomAccessFile != null) randomAccessFile.close();
                    if (inputStream != null) inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
