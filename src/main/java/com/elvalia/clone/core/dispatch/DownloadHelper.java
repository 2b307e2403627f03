/*
 * Static entry points that turn a list-item click into an action and keep each item's download
 * widgets in step. handleItemClick chooses between opening a link, launching an installed app,
 * starting a download through DownloadService, or opening a finished file. beginDownload runs a
 * DownloadTask on a new thread, and updateProgress applies progress messages to the ProgressBar
 * and percent TextView that AppConfig maps hold under the item's url. A visible ProgressBar marks
 * an item as busy. Exceptions are swallowed throughout, so a missing widget just ends the step.
 */
package com.elvalia.clone.core.dispatch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalia.clone.core3.Analytics;
import com.elvalia.clone.core.DownloadService;
import com.elvalia.clone.core3.NetworkUtil;
import com.elvalia.clone.cache3.AppCatalog;
import com.elvalia.clone.cache3.AppConfig;
import com.elvalia.clone.cache3.Constants;
import com.elvalia.clone.cache3.PrefsUtil;
import com.elvalia.clone.core.model.AppItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadHelper {

    /**
     * Highest percent applied so far per url; updateProgress consults it so a bar only moves
     * forward.
     */
    public static Map progressMap = new HashMap();

    /**
     * An existing DownloadStore context is kept; one is set only when absent, because
     * dispatchPending needs it.
     */
    public static void resumeDownloads(Context ctx, int mode) {
        if (DownloadStore.getContext() == null) {
            DownloadStore.setContext(ctx);
        }
        DownloadStore.dispatchPending(mode);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because ctx may be a non-Activity context.
     */
    private void openApp(Context ctx, String pkg) {                  //open app
        PackageManager pm = ctx.getApplicationContext().getPackageManager();
        Intent i = pm.getLaunchIntentForPackage(pkg);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    /**
     * Hands the download to DownloadService instead of starting a thread here; a null network name
     * from PrefsUtil means no connection, so the error is shown instead.
     */
    public static void startDownload(Context context, String src, int channel, String name, String packageName) {
        try {
            if (PrefsUtil.getNetworkName(context) != null) {
                // Only items with registered widgets are switched from the label to the progress
                // display.
                if (AppConfig.percentTexts.get(src) != null) {
                    ((TextView) AppConfig.percentTexts.get(src)).setVisibility(View.VISIBLE);
                    ((TextView) AppConfig.labels.get(src)).setVisibility(View.GONE);
                    ((ProgressBar) AppConfig.progressBars.get(src)).setVisibility(View.VISIBLE);
                }

                // Event kind 1 counts a download start for this channel; DownloadJob records kind
                // 2 when the file is finished.
                Analytics.getInstance().recordEvent(context, channel, 1);
                Intent i = new Intent(context, DownloadService.class);
                // These are the same extras DownloadTask re-sends when a mode-1 run fails, so the
                // service always gets one request shape.
                i.putExtra(Constants.STATUS_COLUMN, channel);
                i.putExtra(Constants.LABEL_COLUMN, name);
                i.putExtra(Constants.EXTRA_MODE, 1);
                i.putExtra(Constants.EXTRA_KEY, src);
                i.putExtra(Constants.EXTRA_LABEL, packageName);
                context.startService(i);
            } else {
                PrefsUtil.showNetworkError(context);
            }
        } catch (Exception e) {
        }
    }

    /**
     * msg.obj is the item url and the bundle holds a percent under EXTRA_PROGRESS, the shape
     * ProgressUpdater builds.
     */
    public static void updateProgress(Message msg) {
        String key = (String) msg.obj;
        try {
            ((ProgressBar) AppConfig.progressBars.get(key)).setVisibility(View.VISIBLE);
            ((TextView) AppConfig.percentTexts.get(key)).setVisibility(View.VISIBLE);
            ((TextView) AppConfig.labels.get(key)).setVisibility(View.GONE);
            int progress = msg.getData().getInt(Constants.EXTRA_PROGRESS);
            if (progressMap == null) {
                progressMap = new HashMap();
            }
            // The first message for a url only seeds the stored maximum.
            if (progressMap.get(key) == null) {
                progressMap.put(key, progress);
            }
            ProgressBar bar = (ProgressBar) AppConfig.progressBars.get(key);

            // Progress is applied only while the bar has a nonzero max, the value is nonzero and
            // the bar is not yet full; otherwise the text and bar reset to 0.
            if (bar != null && bar.getMax() != 0 && progress != 0 && bar.getMax() != bar.getProgress()) {
                // Monotonic rule: with 40 stored, a message of 35 is ignored and 42 updates the
                // map, the bar and the text.
                if (progress > (Integer) progressMap.get(key)) {
                    progressMap.put(key, progress);
                    bar.setProgress(progress);
                    // Values outside 0 to 100 show 0% even though the bar takes the raw value.
                    if (progress >= 0 && progress <= 100) {
                        ((TextView) AppConfig.percentTexts.get(key)).setText(progress + "%");
                    } else {
                        ((TextView) AppConfig.percentTexts.get(key)).setText("0%");
                    }
                }
            } else {
                ((TextView) AppConfig.percentTexts.get(key)).setText("0%");
                ((ProgressBar) AppConfig.progressBars.get(key)).setProgress(0);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Path is the channel's storage directory plus the name AppCatalog derives from the url, the
     * same place DownloadJob renames its finished file to.
     */
    private void openDownloadedFile(String key, Context ctx, int channel) {
        File file = new File(PrefsUtil.getStoragePath(channel) + "/" + AppCatalog.getFileName(key));
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), Constants.MIME_TYPE);
        ctx.startActivity(intent);
    }

    /**
     * Mode 1 also prepares the on-screen bar; DownloadJob.retry calls this with mode 2, which
     * leaves the widgets alone.
     */
    public static void beginDownload(final String src, final Context context, final int mode, final String packageName, final int channel, final String name) {
        try {
            if (AppConfig.isNetworkAvailable(context)) {
                if (mode == 1) {

                    if (AppConfig.progressBars.get(src) != null) {
                        // The bar is reset to 0 only when it was hidden, so a bar already showing
                        // progress keeps its value.
                        if (((ProgressBar) AppConfig.progressBars.get(src)).getVisibility() != View.VISIBLE) {
                            ((ProgressBar) AppConfig.progressBars.get(src)).setVisibility(View.VISIBLE);
                            ((ProgressBar) AppConfig.progressBars.get(src)).setProgress(0);
                            ((TextView) AppConfig.labels.get(src)).setVisibility(View.GONE);
                            ((TextView) AppConfig.percentTexts.get(src)).setVisibility(View.VISIBLE);
                        }
                    }
                }

                // DownloadJob creates this directory if absent and puts its temporary file inside
                // it.
                File file = PrefsUtil.getStorageDir(channel);
                DownloadTask task = new DownloadTask(src, file, context, mode, packageName, channel, name);
                new Thread(task).start();
            } else {
                Toast.makeText(context, Constants.MSG_NETWORK_ERROR, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    public void handleItemClick(int position, Context context, List items) {
        try {
            AppItem item = (AppItem) items.get(position);
            String src = item.url;
            // Type 2 items are links: they are opened by url and counted like a download start.
            if (item.type == 2) {
                NetworkUtil.openUrl(context, src);
                Analytics.getInstance().recordEvent(context, item.id, 1);

            } else {
                String app = item.packageName;
                int channel = item.id;
                String label = item.name;
                // Branch order matters: an installed launcher package opens first, then a file the
                // catalog lacks is downloaded, then a known file is opened or fetched again; each
                // branch also needs the bar hidden, i.e. no download running.
                if (AppCatalog.launcherPackageNames.contains(app) && (((ProgressBar) AppConfig.progressBars.get(src))
                        .getVisibility() == View.GONE)) {
                    openApp(context, app);
                } else if (AppCatalog.isNameAbsent(AppCatalog.getFileName(src), channel) && (((ProgressBar) AppConfig.progressBars.get(src))
                        .getVisibility() == View.GONE)) {
                    startDownload(context, src, channel, label, app);
                } else if (AppCatalog.containsFile(
                        AppCatalog.getFileName(AppCatalog.getFileName(src)), channel)) {
                    if (((ProgressBar) AppConfig.progressBars.get(src)).getVisibility() == View.GONE) {
                        // A catalog entry whose file is gone from disk is downloaded again when a
                        // network is present.
                        if (!PrefsUtil.fileExists(context, PrefsUtil.getStoragePath(channel) + "/" + AppCatalog.getFileName(src))) {
                            if (PrefsUtil.getNetworkName(context) != null) {
                                startDownload(context, src, channel, label, app);
                            } else {
                                PrefsUtil.showToast(context, Constants.MSG_NETWORK_ERROR);
                            }
                        } else {
                            openDownloadedFile(src, context, channel);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
