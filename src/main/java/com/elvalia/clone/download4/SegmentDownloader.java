/*
 * Downloads one numbered segment of a file on its own thread and writes it into the shared output
 * file at the segment's byte offset. Bytes written are reported to the parent FileDownloader after
 * every chunk, and saved to the database about every 800 ms so the download can resume. A failure
 * sets the byte count to -1, which the parent's polling loop treats as the signal to restart the
 * segment.
 */
package com.elvalia.clone.download4;

import com.elvalia.clone.common.Constants;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SegmentDownloader extends Thread {
    private URL url;
    private FileDownloader parent;
    private boolean finished = false;
    private File file;
    private int downloadedBytes;
    private int segmentLength;
    private int segmentIndex;
    private int mode;
    private HttpURLConnection connection;

    /**
     * Despite its name, this maps a download URL to the file's total length; FileDownloader writes
     * it and ProgressUpdater reads it.
     */
    public static Map segmentProgress = new HashMap();

    public SegmentDownloader(FileDownloader parent, URL url, File file, int segmentLength, int downloadedBytes, int segmentIndex, HttpURLConnection connection, int mode) {
        this.segmentIndex = -1;

        this.url = url;
        this.file = file;
        this.segmentLength = segmentLength;
        this.parent = parent;

        this.segmentIndex = segmentIndex;

        this.downloadedBytes = downloadedBytes;
        this.connection = connection;
        this.mode = mode;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public long getDownloadedBytes() {
        return (long) this.downloadedBytes;
    }


    @Override
    public void run() {
        HttpURLConnection conn = null;
        RandomAccessFile randOut = null;
        InputStream is = null;
        int offset = 0;
        long lastSaveTime = 0L;

        try {

            if (downloadedBytes >= segmentLength) {
                // no-op
            } else {
                int read;
                byte[] buf;

                // mode 1 opens a ranged request for this segment; otherwise the shared connection is read
                if (mode == 1) {
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod(Constants.HTTP_METHOD_GET);
                    conn.setRequestProperty(Constants.HEADER_KEY_1, Constants.HEADER_VALUE_1);
                    conn.setRequestProperty(Constants.HEADER_KEY_2, Constants.HEADER_VALUE_2);
                    conn.setRequestProperty(Constants.HEADER_REFERER, url.toString());
                    conn.setRequestProperty(Constants.HEADER_KEY_3, Constants.HEADER_VALUE_3);

                    // For a segment length of 500, segment 2 with 100 bytes done gives offset 600
                    // and end byte 999.
                    offset = segmentLength * (segmentIndex - 1) + downloadedBytes;

                    int endByte = offset + segmentLength - downloadedBytes - 1;
                    conn.setRequestProperty(Constants.HEADER_RANGE, Constants.RANGE_UNIT + "=" + offset + "-" + endByte);

                    conn.setRequestProperty(Constants.HEADER_KEY_4, Constants.HEADER_VALUE_4);
                    conn.setRequestProperty(Constants.HEADER_KEY_5, Constants.HEADER_VALUE_5);

                    is = conn.getInputStream();
                } else {
                    is = connection.getInputStream();
                }

                // Chunks are read 15360 bytes at a time. When the shared connection is read,
                // offset stays 0, so writing starts at the beginning of the file.
                buf = new byte[15360];
                randOut = new RandomAccessFile(file, Constants.FILE_MODE_RW);

                randOut.seek((long) offset);

                // The loop ends on cancel as well as at end of stream, and either way the segment
                // is then marked finished.
                while (!parent.isCancelled() && (read = is.read(buf, 0, 15360)) != -1) {
                    randOut.write(buf, 0, read);
                    downloadedBytes += read;

                    long now = System.currentTimeMillis();

                    // Saves happen at most about every 800 ms. Between saves, now is set back to
                    // the last save time, so the interval is measured from the last save rather
                    // than from the previous chunk.
                    if (now - lastSaveTime > 800L) {
                        parent.saveSegmentProgress(segmentIndex, downloadedBytes);
                    } else {
                        now = lastSaveTime;
                    }
                    parent.setDownloadedBytes(downloadedBytes);
                    lastSaveTime = now;
                }

                randOut.close();
                is.close();

                finished = true;
            }

        } catch (Exception ex) {
            // Any exception, including one from opening the stream, sets the count to -1, which
            // FileDownloader.download detects and uses to restart the segment.
            downloadedBytes = -1;
        } finally {
            try {
                if (randOut != null) randOut.close();
                if (is != null) is.close();
            } catch (Exception e) {
            }
            // Only a connection this thread opened is disconnected; the shared connection from the
            // constructor is left as it is.
            if (conn != null) conn.disconnect();
        }


    }
}
