/*
 * Downloads one part of a file and writes it at that part's offset in the shared temporary file.
 * In mode 1 it opens its own connection with a Range header covering the rest of its part;
 * otherwise it reads the body of the connection the job already opened. It reports bytes to its
 * DownloadJob as it goes and sets finished on a clean end or cancellation. On any error it sets
 * downloaded to -1, which the job's poll loop treats as a signal to restart it.
 */
package com.elvalia.clone.core.dispatch;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.elvalia.clone.cache3.Constants;

public class DownloadThread extends Thread {
    /**
     * Maps url to content length; written by DownloadJob and read by ProgressUpdater.
     */
    public static Map totalLengths = new HashMap();
    private HttpURLConnection connection;
    private DownloadJob task;
    private URL url;
    private File file;
    private int mode;
    private int partIndex = -1;
    private int chunkSize;
    /**
     * Bytes of this part written so far, including any resumed offset; -1 marks failure.
     */
    private int downloaded;
    private boolean finished = false;

    public DownloadThread(DownloadJob task, URL url, File file, int length, int downloaded, int partIndex, HttpURLConnection connection, int mode) {
        this.url = url;
        this.file = file;
        this.chunkSize = length;
        this.task = task;
        this.partIndex = partIndex;
        this.downloaded = downloaded;
        this.connection = connection;
        this.mode = mode;
    }

    public boolean isFinished() {
        return finished;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void run() {
        int startPos = 0;
        // A part that already holds its full chunk does nothing.
        if (downloaded < chunkSize) {
            InputStream inStream = null;
            RandomAccessFile threadfile = null;
            try {
                HttpURLConnection connection;

                if (mode == 1) {
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5 * 1000);
                    connection.setRequestMethod(Constants.HTTP_METHOD_GET);
                    connection.setRequestProperty(Constants.HEADER_1_NAME, Constants.HEADER_1_VALUE);
                    connection.setRequestProperty(Constants.HEADER_2_NAME, Constants.HEADER_2_VALUE);
                    connection.setRequestProperty(Constants.HEADER_REFERER, url.toString());
                    connection.setRequestProperty(Constants.HEADER_3_NAME, Constants.HEADER_3_VALUE);

                    // Example: chunkSize 501 and part 2 with 100 bytes done requests 601-1001,
                    // continuing exactly where the part stopped.
                    startPos = chunkSize * (partIndex - 1) + downloaded;
                    int endPos = chunkSize * partIndex - 1;
                    connection.setRequestProperty(Constants.HEADER_RANGE,
                            Constants.RANGE_UNIT + "=" + startPos + "-" + endPos);
                    connection.setRequestProperty(Constants.HEADER_4_NAME, Constants.HEADER_4_VALUE);
                    connection.setRequestProperty(Constants.HEADER_5_NAME, Constants.HEADER_5_VALUE);
                    inStream = connection.getInputStream();
                } else {
                    // The shared connection's body starts at byte 0, so startPos stays 0 and the
                    // write begins at the file start.
                    inStream = this.connection.getInputStream();
                }

                byte[] buffer = new byte[15 * 1024];
                int count = 0;
                threadfile = new RandomAccessFile(this.file, Constants.FILE_MODE_RW);
                threadfile.seek(startPos);

                long lastTime = 0;
                while (!task.isCancelled()) {
                    count = inStream.read(buffer, 0, 15 * 1024);

                    if (count == -1) break;
                    threadfile.write(buffer, 0, count);
                    downloaded += count;

                    long curTime = System.currentTimeMillis();
                    // part progress is persisted at most every 800 ms
                    if (curTime - lastTime > 800) {
                        lastTime = curTime;
                        task.putPartProgress(partIndex, downloaded);
                    }
                    task.setDownloaded(downloaded);
                }
                threadfile.close();
                inStream.close();
                finished = true;
            } catch (Exception e) {
                // finished stays false, so DownloadJob sees an unfinished part holding -1 and
                // restarts it.
                downloaded = -1;
                try {
                    if (threadfile != null) threadfile.close();
                    if (inStream != null) inStream.close();
                } catch (Exception ex) {
                }
            }
        }
    }
}
