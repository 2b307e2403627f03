/*
 * Downloads one url into a temporary file using one or more DownloadThread parts, then finishes or
 * retries it. The constructor opens the first connection, learns the content length and restores
 * saved per-part offsets from DownloadStore. download starts the parts, polls them each second,
 * restarts failed ones, and calls onComplete once the byte count reaches the length. onComplete
 * renames the file and notifies, or removes it and retries. Parts report back through
 * setDownloaded and putPartProgress, which are synchronized because several threads call them.
 */
package com.elvalia.clone.core.dispatch;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.elvalia.clone.core3.Analytics;
import com.elvalia.clone.core3.NetworkUtil;
import com.elvalia.clone.cache3.AppCatalog;
import com.elvalia.clone.cache3.Constants;
import com.elvalia.clone.cache3.PrefsUtil;
import com.elvalia.clone.core.view.ActivityHolder;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadJob {
    /**
     * Static so the count persists across jobs for the same url; it starts at 1.
     */
    private static Map retryCounts = new HashMap();
    private HttpURLConnection connection = null;
    private Context context;
    private String url;
    private File file;
    private DownloadThread[] parts;
    private String fileName;
    private int totalLength = 0;
    private int partLength;
    private int type;
    private int downloadedBytes = 0;
    /**
     * Maps 1-based part index to bytes that part has written; mirrored in DownloadStore rows for
     * resuming.
     */
    private Map partProgress = new ConcurrentHashMap();
    private boolean cancelled;
    /**
     * Shared by all parts: every restart of a failed part spends one.
     */
    private int retriesLeft = 3;
    private String title;
    private String tag;
    private int storageType;

    /**
     * DownloadTask passes its package name as title, its display name as tag, and segCount 1 or 2.
     */
    public DownloadJob(Context context, String url, File file, int segCount, int type, String title, int storageType, String tag) {
        int i = 0;
        try {
            this.storageType = storageType;
            this.tag = tag;
            this.title = title;
            this.context = context;
            this.url = url;
            this.type = type;
            // The trailing s marks the in-progress file; finalizeFile and the existence checks
            // strip that last character to get the final name.
            this.fileName = AppCatalog.getFileName(url) + "s";
            DownloadStore.setContext(context);
            URL dlUrl = new URL(url);
            if (!file.exists()) {
                file.mkdirs();
            }

            this.parts = new DownloadThread[segCount];

            // Proxied networks go through PROXY_HOST on port 80, replaced by PROXY_HOST_ALT when
            // the network name equals SPECIAL_NETWORK.
            if (PrefsUtil.needsProxy(context)) {
                this.connection = (HttpURLConnection) dlUrl.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Constants.PROXY_HOST, 80)));
                if (Constants.SPECIAL_NETWORK.equals(PrefsUtil.getNetworkName(context))) {
                    this.connection = (HttpURLConnection) dlUrl.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Constants.PROXY_HOST_ALT, 80)));
                }
            } else {
                this.connection = (HttpURLConnection) dlUrl.openConnection();
            }

            this.connection.setConnectTimeout(5 * 1000);
            this.connection.setRequestMethod(Constants.HTTP_METHOD_GET);

            this.connection.setRequestProperty(Constants.HEADER_1_NAME, Constants.HEADER_1_VALUE);
            this.connection.setRequestProperty(Constants.HEADER_2_NAME, Constants.HEADER_2_VALUE);
            this.connection.setRequestProperty(Constants.HEADER_REFERER, dlUrl.toString());
            this.connection.setRequestProperty(Constants.HEADER_3_NAME, Constants.HEADER_3_VALUE);
            this.connection.setRequestProperty(Constants.HEADER_4_NAME, Constants.HEADER_4_VALUE);
            this.connection.setRequestProperty(Constants.HEADER_5_NAME, Constants.HEADER_5_VALUE);
            // This connection is also handed to the parts; a part started with a mode other than 1
            // reads this body directly.
            this.connection.connect();

            if (this.connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                this.totalLength = this.connection.getContentLength();

                // Published by url so ProgressUpdater can turn byte counts into a percent;
                // getContentLength gives -1 when no length is sent.
                DownloadThread.totalLengths.put(url, this.totalLength);
                this.file = new File(file, this.fileName);
                Map<Integer, Integer> downloadInfo = DownloadStore.queryIntMap(url);

                if (downloadInfo.size() > 0) {
                    for (Map.Entry<Integer, Integer> dlinfo : downloadInfo.entrySet()) {
                        this.partProgress.put(dlinfo.getKey(), dlinfo.getValue());
                    }
                }

                // Saved offsets count as a resume only when there is one per part; their sum
                // becomes the starting byte count.
                if (this.partProgress.size() == this.parts.length) {
                    for (i = 0; i < this.parts.length; ++i) {
                        this.downloadedBytes += (Integer) this.partProgress.get(i + 1);
                    }
                }
                // Part size rounds up so the parts cover the whole body: 1001 bytes over 2 parts
                // gives 501, for ranges 0-500 and 501-1001. An unknown length gives
                // Integer.MAX_VALUE, so one part reads to the end.
                this.partLength = this.totalLength < 0 ? Integer.MAX_VALUE : this.totalLength % this.parts.length == 0 ? this.totalLength / this.parts.length : this.totalLength / this.parts.length + 1;
            }
        } catch (Exception e) {
        }
    }

    private void onComplete() {
        try {
            // In-progress rows are cleared first, so this job is no longer resumed.
            DownloadStore.deleteEntries(this.title, this.context, Constants.TABLE_NAME);
            File sourceFile = this.finalizeFile();
            Thread.sleep(100L);
            // what=3 with the url tells the main handler this mode-1 item finished.
            if (type == 1) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = this.url;
                ActivityHolder.mainHandler.sendMessage(msg);
            }

            Thread.sleep(500L);
            Integer retryCount;
            if (retryCounts.get(this.url) == null) {
                retryCounts.put(this.url, 1);
            }

            // Success is judged by the renamed file existing at the final path, not by the
            // rename's result.
            if (this.file != null && PrefsUtil.fileExists(this.context, PrefsUtil.getStoragePath(this.storageType) + "/" + this.fileName.substring(0, this.fileName.length() - 1))) {
                Analytics.getInstance().recordEvent(context, storageType, 2);
                if (tag != null) {
                    DownloadStore.insertEntries(url, title, this.partProgress, storageType, tag, "f");
                }
                Intent openIntent = PrefsUtil.createViewIntent(this.context, sourceFile, true);
                NetworkUtil.showNotification(android.R.drawable.stat_sys_download_done, context, Constants.NOTIFICATION_TITLE, storageType, Notification.FLAG_NO_CLEAR, openIntent, tag, -1);
            } else {
                Thread.sleep(3000L);
                retryCount = (Integer) retryCounts.get(this.url) + 1;
                retryCounts.put(this.url, retryCount);
                // Trace: the counter starts at 1; a first failure makes it 2 and retries, a second
                // makes it 3, so the file is removed and the counter reset to 1.
                if (retryCount <= 2) {
                    retry();
                } else {
                    retryCounts.put(this.url, 1);
                    if (this.file != null) {
                        PrefsUtil.removeDownloadedFile(this.fileName.substring(0, this.fileName.length() - 1), this.context, this.storageType);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private File finalizeFile() {
        File destFile = new File(PrefsUtil.getStoragePath(storageType) + "/" + this.fileName.subSequence(0, this.fileName.length() - 1));
        File processFile = new File(PrefsUtil.getStoragePath(storageType) + "/" + this.fileName.subSequence(0, this.fileName.length()));
        processFile.renameTo(destFile);

        return destFile;
    }

    /**
     * Mode-1 jobs ask the main handler (what=4) to restart with url, title, storage type and tag;
     * others restart directly in mode 2.
     */
    private void retry() {
        try {
            if (this.file != null) {
                PrefsUtil.removeDownloadedFile(this.fileName.substring(0, this.fileName.length() - 1), context, storageType);
            }

            Thread.sleep(2000L);
            if (type == 1) {
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = new String[]{url, title, String.valueOf(storageType), tag};
                ActivityHolder.mainHandler.sendMessage(msg);
            } else {
                DownloadHelper.beginDownload(url, context, 2, title, storageType, tag);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Blocks the calling thread until every part has finished or been dropped, then returns the
     * last byte count.
     */
    public int download(ProgressListener listener) {
        int n;

        try {
            URL dlUrl = new URL(url);
            boolean running = true;
            int i;
            // Without a full set of saved offsets every part restarts at 0 in thread mode 10,
            // reading the shared connection; with a full set, mode 1 makes each part send its own
            // ranged request from its offset.
            if (partProgress.size() != parts.length) {
                this.partProgress.clear();

                for (n = 0; n < parts.length; ++n) {
                    this.partProgress.put(n + 1, 0);
                }

                this.downloadedBytes = 0;
                n = 10;
            } else {
                n = 1;
            }

            for (i = 0; i < parts.length; ++i) {
                // A part runs only if it is short of partLength and the job is not complete;
                // otherwise its slot stays null and counts as done.
                if ((Integer) this.partProgress.get(i + 1) < partLength && (downloadedBytes < totalLength || totalLength < 0)) {
                    parts[i] = new DownloadThread(this, dlUrl, file, partLength, (Integer) this.partProgress.get(i + 1), i + 1, connection, n);
                    parts[i].setPriority(7);
                    parts[i].start();
                } else {
                    parts[i] = null;
                }
            }

            DownloadStore.deleteEntries(title, context, Constants.TABLE_NAME);
            if (tag != null) {
                DownloadStore.insertEntries(url, title, this.partProgress, storageType, tag, Constants.TABLE_NAME);
            }
            while (running) {
                Thread.sleep(1000L);
                running = false;
                for (i = 0; i < parts.length; ++i) {
                    if (parts[i] != null && !parts[i].isFinished()) {
                        running = true;
                        // DownloadThread sets -1 on failure; the replacement resumes in mode 1
                        // from the last persisted offset, and once retriesLeft drops below 0 a
                        // failing part is dropped.
                        if (parts[i].getDownloaded() == -1) {
                            --retriesLeft;
                            if (retriesLeft < 0) {
                                parts[i] = null;
                                continue;
                            }

                            parts[i] = new DownloadThread(this, dlUrl, file, partLength, (Integer) this.partProgress.get(i + 1), i + 1, connection, 1);
                            parts[i].setPriority(7);
                            parts[i].start();
                        }
                    }
                }
                if (listener != null) {
                    listener.onProgress(downloadedBytes);
                }
            }
            // With an unknown length, ending without exhausting retries makes the received count
            // the length, so completion fires.
            if (totalLength < 0 && retriesLeft >= 0) {
                totalLength = downloadedBytes;
            }
            if (downloadedBytes == totalLength) {
                this.onComplete();
            }
        } catch (Exception e) {
        }

        return this.downloadedBytes;
    }

    public void cancel() {
        this.cancelled = true;
    }

    /**
     * Replaces the count with the caller's value rather than adding to it.
     */
    protected synchronized void setDownloaded(int downloaded) {
        this.downloadedBytes = downloaded;
    }

    /**
     * Each update is also written to DownloadStore so the offset survives a restart.
     */
    protected synchronized void putPartProgress(int partIndex, int progress) {
        this.partProgress.put(partIndex, progress);
        DownloadStore.updateStatus(this.url, partIndex, progress);
    }

    public boolean isCancelled() {
        return this.cancelled;
    }
}
