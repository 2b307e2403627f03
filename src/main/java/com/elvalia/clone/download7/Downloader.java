/*
 * Downloads one URL into a file through SegmentDownloader threads and resumes from per-segment
 * counts kept by RecordStore. The constructor connects once to read the length and choose the
 * target file. download() then starts a thread for each unfinished segment, records progress, and
 * polls every second, restarting failed segments and reporting progress. When the byte count
 * equals the length, verifyAndFinish renames the file, verifies it, opens it, notifies, and starts
 * the next queued URL; a failed verification deletes the file and retries once through
 * DownloadStarter. Static maps in ImageLoader, DownloadTask and SegmentDownloader carry queue,
 * progress and length state between downloads.
 */
package com.elvalia.clone.download7;

import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvalia.clone.network3.NetworkNotifier;
import com.elvalia.clone.network.util.ApiKeys;
import com.elvalia.clone.network.util.AppStore;
import com.elvalia.clone.network.util.AppUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Downloader {
    /**
     * Running total. With one segment, which is what DownloadTask asks for, each
     * setDownloadedBytes call from that segment makes it the segment's own count.
     */
    private int downloadedBytes = 0;
    /**
     * Content length of the first reply: -1 when the server sends none, and 0 when the constructor
     * failed before a 200 reply.
     */
    private int totalLength = 0;
    private SegmentDownloader[] segments;
    private File targetFile;
    private int segmentSize;
    private String url;
    /**
     * Bytes done per segment, keyed by 1-based index. It is concurrent because segment threads
     * write it while download() reads it.
     */
    private Map segmentProgress = new ConcurrentHashMap();
    /**
     * Segments stop reading once isDone returns true.
     */
    private boolean done;
    private HttpURLConnection connection = null;
    private int mode;
    /**
     * Each restart of a failed segment decrements it. After it drops below zero, a failed segment
     * no longer keeps the poll loop running.
     */
    private int retriesLeft = 3;
    private String fileName;
    private int requestCode;
    private String tempName;
    private Context context;
    private String prefKey;
    /**
     * Verification failures per URL. The map is static, so the count survives the new Downloader
     * that a retry creates.
     */
    private static Map retryCounts = new ConcurrentHashMap();

    /**
     * Connects once here to learn the length; any failure is swallowed and leaves the length 0 and
     * the target file null, so verifyAndFinish takes the download as not verified.
     */
    public Downloader(Context context, String url, File file, int threadCount, int mode, String prefKey, int requestCode, String fileName) {
        try {
            this.requestCode = requestCode;
            this.fileName = fileName;
            this.prefKey = prefKey;
            this.context = context;
            this.url = url;
            this.mode = mode;
            // Temporary file name; the finished file drops its last character
            this.tempName = AppStore.hashName(this.url) + ApiKeys.TEMP_FILE_SUFFIX;
            URL realUrl = new URL(this.url);
            if (!file.exists()) {
                file.mkdirs();
            }
            // threadCount sets the number of segments, and a resume must find exactly that many
            // stored entries.
            this.segments = new SegmentDownloader[threadCount];
            this.connection = (HttpURLConnection)realUrl.openConnection();
            this.connection.setConnectTimeout(5000);
            this.connection.setRequestMethod(ApiKeys.REQUEST_METHOD);
            this.connection.setRequestProperty(ApiKeys.HEADER_ACCEPT, ApiKeys.ACCEPT_VALUE);
            this.connection.setRequestProperty(ApiKeys.HEADER_ACCEPT_LANGUAGE, ApiKeys.ACCEPT_LANGUAGE_VALUE);
            this.connection.setRequestProperty(ApiKeys.HEADER_REFERER, realUrl.toString());
            this.connection.setRequestProperty(ApiKeys.HEADER_CHARSET, ApiKeys.CHARSET_VALUE);
            this.connection.setRequestProperty(ApiKeys.HEADER_USER_AGENT, ApiKeys.USER_AGENT_VALUE);
            this.connection.setRequestProperty(ApiKeys.HEADER_CONNECTION, ApiKeys.CONNECTION_VALUE);
            this.connection.connect();
            Downloader.logHeaders(this.connection);
            // Only a 200 response sets the length and target file.
            if (this.connection.getResponseCode() == 200) {
                this.totalLength = this.connection.getContentLength();
                // Published per URL so that ProgressReporter can turn byte counts into a
                // percentage.
                SegmentDownloader.contentLengths.put(url, this.totalLength);
                // Request code 11111 always writes one fixed file name. Other codes write to the
                // hashed temporary name that verifyAndFinish renames.
                if (requestCode == 11111) {
                    this.targetFile = new File(file, ApiKeys.FIXED_FILE_NAME);
                } else {
                    this.targetFile = new File(file, this.tempName);
                }
                // Stored counts are copied in, but only a full set with one entry per segment is
                // summed into downloadedBytes. For example, one segment stored at 4096 starts the
                // total at 4096. A partial set is discarded by download().
                Map storedProgress = RecordStore.getProgress(url);
                if (storedProgress.size() > 0) {
                    for (Object entryObj : storedProgress.entrySet()) {
                        Map.Entry entry = (Map.Entry)entryObj;
                        this.segmentProgress.put(entry.getKey(), entry.getValue());
                    }
                }
                if (this.segmentProgress.size() == this.segments.length) {
                    for (int i = 0; i < this.segments.length; ++i) {
                        this.downloadedBytes = ((Integer)this.segmentProgress.get(i + 1)).intValue() + this.downloadedBytes;
                    }
                }
                // Rounds up: 1001 bytes over 2 segments gives 501 each, so the ranges cover every
                // byte and the last may end past the file. Without a length, a segment reads to the
                // end of the reply.
                this.segmentSize = this.totalLength < 0 ? Integer.MAX_VALUE : this.totalLength % this.segments.length == 0 ? this.totalLength / this.segments.length : this.totalLength / this.segments.length + 1;
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Walks the headers by index until getHeaderField returns null, keeping reply order. Index 0
     * of an HttpURLConnection is the status line, whose key is null, and a repeated key keeps its
     * last value.
     */
    public static Map getHeaders(HttpURLConnection connection) {
        Map headers = new LinkedHashMap();
        int i = 0;
        String headerValue;
        while ((headerValue = connection.getHeaderField(i)) != null) {
            headers.put(connection.getHeaderFieldKey(i), headerValue);
            ++i;
        }
        return headers;
    }

    private static void log(String message) {
    }

    /**
     * Clears the URL from queue state and, if a reply came, deletes the file; a retry starts again
     * after two seconds with one connection.
     */
    private void finishOrRetry(boolean retry) {
        try {
            ImageLoader.pathCache.remove(this.url);
            ImageLoader.activeKeys.remove(this.url);
            if (this.targetFile != null) {
                // The deleted name is the temporary name minus its last character, which is the
                // finished-file name.
                AppUtils.deleteDownload(this.tempName.substring(0, this.tempName.length() - 1), this.context, this.requestCode);
            }
            Thread.sleep(2000L);
            if (retry) {
                DownloadStarter.start(this.url, this.context, 1, this.prefKey, this.requestCode, this.fileName);
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Runs only when download() counted exactly the expected bytes. It clears the stored record
     * and then, for every code except 11111, renames, verifies, and either completes or hands off
     * to finishOrRetry.
     */
    private void verifyAndFinish() {
        try {
            RecordStore.deleteRecord(this.url);
            if (this.requestCode != 11111) {
                File outputFile = this.renameTempFile();
                Thread.sleep(500L);
                // Seeds the count at 0 so that the failure branch can unbox and increment it.
                if (retryCounts.get(this.url) == null) {
                    retryCounts.put(this.url, 0);
                }
                // A null target file, as after a failed constructor, counts as not verified and
                // verifyDownload is never called.
                boolean verified = this.targetFile != null && AppUtils.verifyDownload(this.context, AppUtils.getDownloadPath(this.requestCode) + "/" + this.tempName.substring(0, this.tempName.length() - 1));
                if (verified) {
                    // The request code becomes the message what on RecordStore's handler.
                    RecordStore.handler.sendEmptyMessage(this.requestCode);
                    ImageLoader.pathCache.remove(this.url);
                    ImageLoader.activeKeys.remove(this.url);
                    this.saveToPrefs();
                    Intent intent = AppUtils.createOpenIntent(this.context, outputFile);
                    // A file that no app opens still ends its download below.
                    try {
                        this.context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        // ignore
                    }
                    // Removes every key form ProgressReporter may have used. Names of up to four
                    // characters use the name plus "/"; longer names use their first four
                    // characters plus "../", so "report.pdf" is stored as "repo../".
                    DownloadTask.progressByKey.remove(this.fileName + "/");
                    DownloadTask.progressByKey.remove(this.fileName);
                    if (this.fileName.length() > 4) {
                        DownloadTask.progressByKey.remove(this.fileName.substring(0, 4) + "../");
                        DownloadTask.progressByKey.remove(this.fileName.substring(0, 4) + "..");
                    }
                    NetworkNotifier.showNotification(android.R.drawable.stat_sys_download_done, this.context, ApiKeys.NOTIFICATION_COMPLETE_TITLE, this.requestCode, Notification.FLAG_NO_CLEAR, intent, this.fileName, -1);
                    // Start next queued download if any
                    if (ImageLoader.pathCache.size() > 0 && ImageLoader.activeKeys.size() < 3) {
                        for (Object entryObj : ImageLoader.pathCache.entrySet()) {
                            Map.Entry entry = (Map.Entry)entryObj;
                            if (!ImageLoader.activeKeys.contains(entry.getKey())) {
                                String[] params = (String[])entry.getValue();
                                DownloadStarter.start(params[0], this.context, 1, params[1], Integer.valueOf(params[2]), params[3]);
                                break;
                            }
                        }
                    }
                } else {
                    DownloadTask.progressByKey.remove(this.fileName + "/");
                    DownloadTask.progressByKey.remove(this.fileName);
                    if (this.fileName.length() > 4) {
                        DownloadTask.progressByKey.remove(this.fileName.substring(0, 4) + "../");
                        DownloadTask.progressByKey.remove(this.fileName.substring(0, 4) + "..");
                    }
                    // Notification 100 is shared by all running downloads, so it is cancelled only
                    // when fewer than two progress entries remain.
                    if (DownloadTask.progressByKey.size() < 2) {
                        NetworkNotifier.cancelNotification(this.context, 100);
                    }
                    Thread.sleep(3000L);
                    // The first failure gives 1 and retries. A second failure gives 2, drops the
                    // URL from the queue, resets the count to 0, and cleans up without retrying.
                    int retryTimes = (Integer)retryCounts.get(this.url) + 1;
                    retryCounts.put(this.url, retryTimes);
                    if (retryTimes < 2) {
                        this.finishOrRetry(true);
                    } else {
                        ImageLoader.pathCache.remove(this.url);
                        retryCounts.put(this.url, 0);
                        this.finishOrRetry(false);
                    }
                }
            } else if (this.targetFile != null) {
                // Request code 11111 skips rename and verification and only signals -10 when its
                // reply came.
                RecordStore.handler.sendEmptyMessage(-10);
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Formats each header as "key:value", or as the bare value for the keyless status line.
     */
    public static void logHeaders(HttpURLConnection connection) {
        Map headers = Downloader.getHeaders(connection);
        for (Object entryObj : headers.entrySet()) {
            Map.Entry entry = (Map.Entry)entryObj;
            String key = entry.getKey() != null ? (String)entry.getKey() + ":" : "";
            Downloader.log(key + (String)entry.getValue());
        }
    }

    private File renameTempFile() {
        File outputFile = new File(AppUtils.getDownloadPath(this.requestCode) + "/" + this.tempName.substring(0, this.tempName.length() - 1));
        File tempFile = new File(AppUtils.getDownloadPath(this.requestCode) + "/" + this.tempName);
        tempFile.renameTo(outputFile);
        return outputFile;
    }

    private void saveToPrefs() {
        SharedPreferences prefs = this.context.getSharedPreferences(ApiKeys.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Saved as "finishedName;requestCode;fileName" under the caller's pref key. commit writes
        // synchronously.
        editor.putString(this.prefKey, this.tempName.substring(0, this.tempName.length() - 1) + ";" + this.requestCode + ";" + this.fileName);
        editor.commit();
    }

    public int download(ProgressListener listener) {
        try {
            SegmentDownloader segment;
            int i;
            URL realUrl = new URL(this.url);
            // With matching stored progress, local mode 1 makes each segment open its own ranged
            // connection. Otherwise progress resets to zero and mode 10 makes segments read the
            // constructor's connection from byte 0.
            int mode = 1;
            if (this.segmentProgress.size() != this.segments.length) {
                this.segmentProgress.clear();
                for (i = 0; i < this.segments.length; ++i) {
                    this.segmentProgress.put(i + 1, 0);
                }
                this.downloadedBytes = 0;
                mode = 10;
            }
            for (i = 0; i < this.segments.length; ++i) {
                // A segment starts only if it has bytes left and the total is not yet reached, or
                // if the length is unknown. Otherwise its slot is null and the poll loop skips it.
                if ((Integer)this.segmentProgress.get(i + 1) < this.segmentSize && (this.downloadedBytes < this.totalLength || this.totalLength < 0)) {
                    segment = new SegmentDownloader(this, realUrl, this.targetFile, this.segmentSize, (Integer)this.segmentProgress.get(i + 1), i + 1, this.connection, mode);
                    segment.setPriority(7);
                    segment.start();
                    this.segments[i] = segment;
                    continue;
                }
                this.segments[i] = null;
            }
            // The stored record is replaced with the current progress map. Without a file name, no
            // record is written.
            RecordStore.deleteRecord(this.url);
            if (this.fileName != null) {
                RecordStore.insertDownload(this.url, this.prefKey, this.segmentProgress, this.requestCode, this.fileName);
            }
            boolean running = true;
            while (running) {
                Thread.sleep(1000L);
                running = false;
                for (i = 0; i < this.segments.length; ++i) {
                    SegmentDownloader seg = this.segments[i];
                    if (seg == null || seg.isFinished()) continue;
                    long bytes = seg.getDownloadedBytes();
                    // A segment sets its count to -1 on any exception. Its replacement resumes
                    // from the last count saved by updateSegmentProgress.
                    if (bytes == -1) {
                        // A failed segment is restarted; once retries run out the loop stops waiting
                        --this.retriesLeft;
                        running = this.retriesLeft >= 0;
                        seg = new SegmentDownloader(this, realUrl, this.targetFile, this.segmentSize, (Integer)this.segmentProgress.get(i + 1), i + 1, this.connection, 1);
                        seg.setPriority(7);
                        seg.start();
                        this.segments[i] = seg;
                        continue;
                    }
                    // Any segment still reading keeps the loop going for another second.
                    running = true;
                }
                if (listener == null) continue;
                // The listener hears the total once per poll, including the last pass after the
                // segments stop.
                listener.onProgress(this.downloadedBytes);
            }
            // The loop ends with retries left only once every segment has finished, so a reply
            // without a length is then whole.
            if (this.totalLength < 0 && this.retriesLeft >= 0) {
                this.totalLength = this.downloadedBytes;
            }
            // Only an exact match finishes the download. With a 1000-byte length, 999 counted
            // bytes return 999 without verification or cleanup.
            if (this.downloadedBytes == this.totalLength) {
                this.verifyAndFinish();
            }
        } catch (Exception ex) {
            // ignore
        }
        return this.downloadedBytes;
    }

    /**
     * Synchronized because segment threads call it. Each call replaces the total with the calling
     * segment's own count.
     */
    protected synchronized void setDownloadedBytes(int bytes) {
        this.downloadedBytes = bytes;
    }

    /**
     * Keeps the count both in memory and through RecordStore, so that a later Downloader for the
     * same URL can resume from it.
     */
    protected synchronized void updateSegmentProgress(int segmentIndex, int bytesDownloaded) {
        this.segmentProgress.put(segmentIndex, bytesDownloaded);
        RecordStore.updateProgress(this.url, segmentIndex, bytesDownloaded, this.context);
    }

    public boolean isDone() {
        return this.done;
    }
}
