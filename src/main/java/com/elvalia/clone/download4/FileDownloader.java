/*
 * Downloads one URL into a temporary file, split into numbered segments that run on their own
 * SegmentDownloader threads. The constructor connects, reads the length and loads any saved
 * per-segment byte counts from DownloadDatabase. download() then starts the unfinished segments,
 * polls them once a second, restarts failed ones, and calls updateFinishedStatus once the byte
 * total matches the length. Completion renames the file, updates the database, notifies the UI and
 * shows a notification; if the file is not usable afterwards, retryDownload deletes it and queues
 * the work again.
 */
package com.elvalia.clone.download4;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.elvalia.clone.common.Constants;
import com.elvalia.clone.common.DeviceUtils;
import com.elvalia.clone.common.InstalledAppRepository;
import com.elvalia.clone.core2.DownloadManager;
import com.elvalia.clone.core2.NetworkHelper;
import com.elvalia.clone.ui.ActivityHolder;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader {
    /**
     * Static count of completion checks per URL, shared by every downloader, used to allow one new
     * attempt before giving up.
     */
    private static Map retryCounts = new HashMap();
    private HttpURLConnection connection = null;
    private int mode;
    private int contentLength = 0;
    private Context context;
    /**
     * Maps a segment number, starting at 1, to the bytes it has written. It is concurrent because
     * segment threads write through saveSegmentProgress while download() reads the same map.
     */
    private Map segmentBytes = new ConcurrentHashMap();
    private SegmentDownloader[] segments;
    private String url;
    private int segmentSize;
    private File outputFile;
    private boolean cancelled;
    private int downloadedTotal = 0;
    private String title;
    private int notificationId;
    private String groupTag;
    /**
     * One retry budget shared by all segments of this download, not kept per segment.
     */
    private int retriesLeft = 3;
    /**
     * The temporary name is the final file name with "s" appended, and the code removes that last
     * character wherever it needs the final name.
     */
    private String fileName;

    public FileDownloader(Context context, String url, File outputFolder, int segmentCount, int mode, String title, int notificationId, String groupTag) {
        // Every failure here, such as a bad URL, an I/O error or a non-200 reply, is swallowed,
        // leaving outputFile null and segmentSize and contentLength at 0.
        try {

            this.notificationId = notificationId;
            this.groupTag = groupTag;
            this.title = title;

            this.context = context;
            this.url = url;
            this.mode = mode;
            this.fileName = InstalledAppRepository.getFileName(this.url) + "s";

            DownloadDatabase.setContext(context);
            URL fileUrl = new URL(url);


            if (!outputFolder.exists()) {

                outputFolder.mkdirs();

            }

            segments = new SegmentDownloader[segmentCount];

            if (DeviceUtils.isUsingProxy(context)) {

                // Port 80 is used for both proxies, and the second openConnection replaces the
                // first when the network name equals CARRIER_NAME.
                connection = (HttpURLConnection) fileUrl.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Constants.PROXY_HOST, 80)));

                if (Constants.CARRIER_NAME.equals(DeviceUtils.getNetworkName(context))) {
                    connection = (HttpURLConnection) fileUrl.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Constants.ALT_PROXY_HOST, 80)));
                }

            } else {
                connection = (HttpURLConnection) fileUrl.openConnection();
            }

            connection.setConnectTimeout(5000);
            connection.setRequestMethod(Constants.HTTP_METHOD_GET);
            connection.setRequestProperty(Constants.HEADER_KEY_1, Constants.HEADER_VALUE_1);
            connection.setRequestProperty(Constants.HEADER_KEY_2, Constants.HEADER_VALUE_2);
            connection.setRequestProperty(Constants.HEADER_REFERER, fileUrl.toString());
            connection.setRequestProperty(Constants.HEADER_KEY_3, Constants.HEADER_VALUE_3);
            connection.setRequestProperty(Constants.HEADER_KEY_4, Constants.HEADER_VALUE_4);
            connection.setRequestProperty(Constants.HEADER_KEY_5, Constants.HEADER_VALUE_5);


            connection.connect();

            // Only a 200 reply sets the length, output file and segment size; any other code
            // leaves them at their defaults.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                contentLength = connection.getContentLength();
                // The total length is published under the URL so ProgressUpdater can turn byte
                // totals into percents.
                SegmentDownloader.segmentProgress.put(url, contentLength);
                this.outputFile = new File(outputFolder, fileName);

                Map savedProgress = DownloadDatabase.queryIntMap(url);

                if (savedProgress.size() > 0) {
                    Iterator iterator = savedProgress.entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        segmentBytes.put(entry.getKey(), entry.getValue());
                    }
                }

                // Saved progress counts only when there is one saved entry per segment; the sum
                // then becomes the starting total for a resumed download.
                if (segmentBytes.size() == segments.length) {
                    for (int i = 0; i < segments.length; i++) {
                        downloadedTotal += (Integer) segmentBytes.get(i + 1);
                    }
                }

                // The segment size is rounded up so the segments cover every byte: 1001 bytes in 2
                // segments gives 501, and 1000 gives 500. An unknown length of -1 gives
                // Integer.MAX_VALUE, so a single segment reads until the stream ends.
                segmentSize = contentLength < 0 ? Integer.MAX_VALUE : contentLength % segments.length == 0 ? contentLength / segments.length : contentLength / segments.length + 1;
            }


        } catch (Exception e) {
        }
    }


    /**
     * The order is update the database, rename the file, send the UI message (what 3 in mode 1),
     * then check the result. On failure the counter starts at 1 and becomes 2, which leads to one
     * retryDownload. A second failure makes it 3, so the counter goes back to 1 and the file is
     * removed with no further retry.
     */
    private void updateFinishedStatus() {
        try {
            DownloadDatabase.updateColumn(title, context, Constants.TABLE_NAME);

            File targetFile = renameTempFile();

            // The short sleeps give the rename and the UI message time to take effect before the
            // file is checked.
            Thread.sleep(100L);

            if (mode == 1) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = url;
                ActivityHolder.uiHandler.sendMessage(msg);
            }

            Thread.sleep(500L);

            if (retryCounts.get(url) == null) retryCounts.put(url, 1);

            if (outputFile != null && DeviceUtils.isFileAvailable(context, DeviceUtils.getDownloadDir(notificationId) + "/" + fileName.substring(0, fileName.length() - 1))) {

                DownloadManager.getInstance().setStatus(context, notificationId, 2);

                if (groupTag != null) {
                    // The finished entry goes into the "f" table, unlike the insert in download(),
                    // which targets the main table.
                    DownloadDatabase.insertEntries(url, title, segmentBytes, notificationId, groupTag, "f");
                }

                Intent arg2 = DeviceUtils.createOpenIntent(context, targetFile, true);
                // Tapping the notification uses the open intent built for the renamed file.
                NetworkHelper.showNotification(android.R.drawable.stat_sys_download_done, context, Constants.NOTIFICATION_TITLE, notificationId, 32, arg2, groupTag, -1);

            } else {
                Thread.sleep(3000L);
                int currentCount = (Integer) retryCounts.get(url);
                retryCounts.put(url, (currentCount + 1));

                if ((Integer) retryCounts.get(url) > 2) {
                    retryCounts.put(url, 1);
                    if (outputFile != null) {
                        DeviceUtils.removeTempFile(fileName.substring(0, fileName.length() - 1), context, notificationId);
                    }
                } else {
                    retryDownload();
                }

            }

        } catch (Exception e) {
        }
    }

    private File renameTempFile() {
        File targetFile = new File(DeviceUtils.getDownloadDir(notificationId) + "/" + fileName.subSequence(0, fileName.length() - 1));
        // subSequence over the whole length is the temporary name itself, including the trailing
        // "s".
        File downloadingFile = new File(DeviceUtils.getDownloadDir(notificationId) + "/" + fileName.subSequence(0, fileName.length()));

        downloadingFile.renameTo(targetFile);
        return targetFile;
    }

    /**
     * The file is removed under its final name. Mode 1 sends what 4 to the UI handler with url,
     * title, id and tag as strings; other modes requeue directly through enqueueDownload in mode
     * 2.
     */
    private void retryDownload() {
        try {
            if (outputFile != null) {
                DeviceUtils.removeTempFile(fileName.substring(0, fileName.length() - 1), context, notificationId);
            }

            String[] content = new String[]{url, title, String.valueOf(notificationId), groupTag};

            Thread.sleep(2000L);

            if (mode == 1) {
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = content;
                ActivityHolder.uiHandler.sendMessage(msg);
            } else {
                DownloadController.enqueueDownload(url, context, 2, title, notificationId, groupTag);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Returns the byte total at the moment it stops, including when an exception cut it short.
     */
    public int download(ProgressListener listener) {
        try {

            URL downloadUrl = new URL(url);
            int segmentMode = 1;

            // When saved progress does not cover every segment, all counts restart at 0 and
            // segmentMode becomes 10, so segments read the connection opened in the constructor
            // instead of making their own range requests.
            if (segmentBytes.size() != segments.length) {
                segmentBytes.clear();

                for (int i = 0; i < segments.length; i++) {
                    segmentBytes.put(i + 1, 0);
                }

                downloadedTotal = 0;
                segmentMode = 10;
            }


            for (int i = 0; i < segments.length; i++) {
                // A segment starts only if it has bytes left to fetch, for example 200 of 500, and
                // the file is not already complete; otherwise its slot stays null and polling
                // skips it.
                if ((Integer) segmentBytes.get(i + 1) < segmentSize && (downloadedTotal < contentLength || contentLength < 0)) {
                    segments[i] = new SegmentDownloader(this, downloadUrl, outputFile, segmentSize, (Integer) segmentBytes.get(i + 1), i + 1, connection, segmentMode);
                    segments[i].setPriority(7);
                    segments[i].start();
                } else {
                    segments[i] = null;
                }
            }

            DownloadDatabase.updateColumn(title, context, Constants.TABLE_NAME);

            if (groupTag != null) {
                DownloadDatabase.insertEntries(url, title, segmentBytes, notificationId, groupTag, Constants.TABLE_NAME);
            }

            boolean isFinished = true;

            // Despite its name, the flag means some segment is still running. The loop ends when
            // every slot is null or finished.
            while (isFinished) {

                Thread.sleep(1000L);
                isFinished = false;

                for (int i = 0; i < segments.length; i++) {
                    if (segments[i] != null && !segments[i].isFinished()) {

                        isFinished = true;
                        // A byte count of -1 marks a segment whose thread threw. It restarts in
                        // mode 1 with a range request from its saved count until the shared budget
                        // of 3 is used up, and is then dropped so the loop can end.
                        if (segments[i].getDownloadedBytes() == -1L) {
                            retriesLeft--;
                            if (retriesLeft < 0) {
                                segments[i] = null;
                                continue;
                            }
                            segments[i] = new SegmentDownloader(this, downloadUrl, outputFile, segmentSize, (Integer) segmentBytes.get(i + 1), i + 1, connection, 1);
                            segments[i].setPriority(7);
                            segments[i].start();
                        }
                    }
                }

                if (listener != null) {
                    listener.onProgress(downloadedTotal);
                }
            }

            // With an unknown length, the bytes received are taken as the length unless retries
            // ran out, so the completion check below can pass.
            if (contentLength < 0 && retriesLeft >= 0) {
                contentLength = downloadedTotal;
            }

            // Only an exact match finishes the download; any shortfall returns here without any
            // retry.
            if (downloadedTotal == contentLength) {
                updateFinishedStatus();
            }

        } catch (Exception e) {
        }

        return downloadedTotal;
    }

    public void cancel() {
        // Segment threads check this flag between reads and stop writing once it is set.
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Called after every chunk by each segment thread. It stores the value passed in, which is
     * that segment's own byte count.
     */
    protected synchronized void setDownloadedBytes(int downloadedBytes) {
        this.downloadedTotal = downloadedBytes;
    }

    /**
     * Keeps the count both in memory and in the database, so the constructor can resume from it
     * after a restart.
     */
    protected synchronized void saveSegmentProgress(int segmentIndex, int progress) {
        segmentBytes.put(segmentIndex, progress);
        DownloadDatabase.updateStatus(url, segmentIndex, progress);
    }

}
