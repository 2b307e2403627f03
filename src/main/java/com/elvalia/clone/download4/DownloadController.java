/*
 * Starts downloads, tracks their progress and reacts when the user taps a list item, keeping the
 * row's views, held in AppCache maps keyed by download URL, in step. A tap leads either to
 * launching an installed app, to opening a downloaded file, or to startDownloadService, which
 * marks the item as downloading and hands it to DownloadService. enqueueDownload runs a
 * DownloadTask on its own thread, and updateProgress applies percent messages coming back from
 * ProgressUpdater through the UI handler. Nearly every method swallows all exceptions, so a
 * missing view or a bad entry simply ends the call with no effect.
 */
package com.elvalia.clone.download4;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalia.clone.common.AppCache;
import com.elvalia.clone.common.Constants;
import com.elvalia.clone.common.DeviceUtils;
import com.elvalia.clone.common.InstalledAppRepository;
import com.elvalia.clone.core2.DownloadManager;
import com.elvalia.clone.core2.DownloadService;
import com.elvalia.clone.core2.NetworkHelper;
import com.elvalia.clone.model.ContentInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadController {

    /**
     * Highest percent drawn so far for each URL. It is static, so every controller and every
     * download share it, and updateProgress uses it to drop values that are not larger.
     */
    public static Map progressMap = new HashMap();


    /**
     * Gives DownloadDatabase a context if it has none yet, because dispatchPending is called right
     * after.
     */
    public static void cancelDownload(Context context, int id) {
        if (DownloadDatabase.getContext() == null)
            DownloadDatabase.setContext(context);
        DownloadDatabase.dispatchPending(id);
    }

    private void launchApp(Context context, String packageName) {
        Intent intent1 = new Intent();
        PackageManager manager = context.getApplicationContext().getPackageManager();
        Intent launchIntent = manager.getLaunchIntentForPackage(packageName);
        // The flag is needed because the context passed in may not be an Activity, and Android
        // requires a new task in that case.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

    /**
     * Runs only when DeviceUtils reports a network name; otherwise it shows the network error. Any
     * exception, including a view missing from AppCache, aborts the call silently.
     */
    public static void startDownloadService(Context context, String url, int itemPosition, String appName, String packageName) {
        try {
            String connectionType = DeviceUtils.getNetworkName(context);

            if (connectionType != null) {
                // The percent view serves as the sign that this URL's row views are registered;
                // the title and bar views are then cast without their own null checks.
                if (AppCache.percentViews.get(url) != null) {
                    ((TextView) AppCache.percentViews.get(url)).setVisibility(ProgressBar.VISIBLE);
                    ((TextView) AppCache.titleViews.get(url)).setVisibility(TextView.GONE);
                    ((ProgressBar) AppCache.progressBars.get(url)).setVisibility(ProgressBar.VISIBLE);
                }

                // Status 1 is recorded before the service starts, so the item already counts as
                // downloading when the service picks it up.
                DownloadManager.getInstance().setStatus(context, itemPosition, 1);

                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra(Constants.KEY_ID, itemPosition);
                intent.putExtra(Constants.KEY_TITLE, appName);
                // Mode 1 is the foreground mode whose progress is drawn on the row's bar.
                intent.putExtra(Constants.KEY_MODE, 1);
                intent.putExtra(Constants.KEY_URL, url);
                intent.putExtra(Constants.KEY_PACKAGE, packageName);
                context.startService(intent);
            } else {
                DeviceUtils.showNetworkError(context);
            }
        } catch (Exception e) {
        }
    }

    /**
     * msg.obj holds the download URL and the data bundle holds the percent under KEY_PROGRESS.
     */
    public static void updateProgress(Message msg) {
        String url = (String) msg.obj;
        try {
            ((ProgressBar) AppCache.progressBars.get(url)).setVisibility(ProgressBar.VISIBLE);
            ((TextView) AppCache.percentViews.get(url)).setVisibility(TextView.VISIBLE);
            ((TextView) AppCache.titleViews.get(url)).setVisibility(TextView.GONE);

            int progress = msg.getData().getInt(Constants.KEY_PROGRESS);

            if (progressMap == null) progressMap = new HashMap();
            // The first value received for a URL only seeds the map. For example, if the first
            // message carries 5, then 5 is stored and the strict comparison below rejects 5, so
            // the bar is first drawn on the next larger value.
            if (progressMap.get(url) == null) progressMap.put(url, progress);

            ProgressBar bar = (ProgressBar) AppCache.progressBars.get(url);

            // The bar is updated only when it exists, has a nonzero max, the value is nonzero and
            // the bar is not already full; in every other case the text and bar are set back to
            // zero.
            if (bar != null && bar.getMax() != 0 && progress != 0 && bar.getMax() != bar.getProgress()) {

                // ProgressUpdater sends one message per percent from a background thread, so an
                // older or repeated value must not move the bar backwards.
                if (progress > (Integer) progressMap.get(url)) {
                    progressMap.put(url, progress);
                    bar.setProgress(progress);

                    // Values outside 0 to 100 are shown as 0%, although the bar itself has already
                    // been set to the raw value.
                    if (progress >= 0 && progress <= 100)
                        ((TextView) AppCache.percentViews.get(url)).setText(progress + "%");
                    else
                        ((TextView) AppCache.percentViews.get(url)).setText("0%");
                }
            } else {
                ((TextView) AppCache.percentViews.get(url)).setText("0%");
                ((ProgressBar) AppCache.progressBars.get(url)).setProgress(0);
            }

        } catch (Exception e) {
        }
    }

    private void openFile(String url, Context context, int id) {
        // The file is looked up in the item's download directory under the name taken from the
        // URL, which is the same path FileDownloader renames the finished file to.
        File file_ = new File(DeviceUtils.getDownloadDir(id) + "/" + InstalledAppRepository.getFileName(url));
        Intent openFileIntent = new Intent();
        openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openFileIntent.setAction(Intent.ACTION_VIEW);
        openFileIntent.setDataAndType(Uri.fromFile(file_), Constants.MIME_TYPE);
        context.startActivity(openFileIntent);
    }


    /**
     * mode 1 also resets the row's views, while other modes download without touching the UI; tag
     * is passed to DownloadTask as its packageName argument.
     */
    public static void enqueueDownload(String url, Context context, int mode, String title, int id, String tag) {
        try {

            if (AppCache.isNetworkAvailable(context)) {
                if (mode == 1) {

                    if (AppCache.progressBars.get(url) != null) {
                        // The reset happens only when the bar is hidden, so a download already in
                        // progress keeps its current value.
                        if (((ProgressBar) AppCache.progressBars.get(url)).getVisibility() != ProgressBar.VISIBLE) {
                            ((ProgressBar) AppCache.progressBars.get(url)).setVisibility(ProgressBar.VISIBLE);
                            ((ProgressBar) AppCache.progressBars.get(url)).setProgress(0);
                            ((TextView) AppCache.titleViews.get(url)).setVisibility(TextView.GONE);
                            ((TextView) AppCache.percentViews.get(url)).setVisibility(TextView.VISIBLE);
                        }
                    }
                }


                File file = DeviceUtils.getTargetFile(id);
                int itemPosition = id;
                // The work runs on a plain new thread, so this method returns at once and failures
                // inside the task never reach this catch block.
                DownloadTask task = new DownloadTask(url, file, context, mode, title, itemPosition, tag);

                Thread thread = new Thread(task);
                thread.start();

            } else {
                Toast.makeText(context, Constants.MESSAGE_NO_NETWORK, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {

        }
    }


    /**
     * Checks are made in a fixed order and the first match wins. Type 2 content opens its URL.
     * Otherwise an installed package is launched, a missing file is downloaded, and an existing
     * file is opened or fetched again. All branches except type 2 require the row's bar to be
     * GONE, so a tap while a download is showing does nothing.
     */
    public void handleItemClick(int position, Context context, List contents) {
        int itemId;
        try {
            ContentInfo content = (ContentInfo) contents.get(position);
            String url = content.url;
            if (content.type == 2) {
                NetworkHelper.openUrl(context, url);
                // Type 2 items are only opened through NetworkHelper, yet they are still marked
                // with status 1.
                DownloadManager.getInstance().setStatus(context, content.id, 1);
                return;
            }
            String packageName = content.packageName;
            itemId = content.id;
            String contentTitle = content.name;

            if (InstalledAppRepository.packageNames.contains(packageName) && ((ProgressBar) AppCache.progressBars.get(url)).getVisibility() == ProgressBar.GONE) {
                launchApp(context, packageName);
                return;
            }

            if (InstalledAppRepository.fileNotExists(InstalledAppRepository.getFileName(url), itemId) &&
                    ((ProgressBar) AppCache.progressBars.get(url)).getVisibility() == ProgressBar.GONE) {
                startDownloadService(context, url, itemId, contentTitle, packageName);
                return;
            }

            if (InstalledAppRepository.fileExists(InstalledAppRepository.getFileName(InstalledAppRepository.getFileName(url)), itemId) &&
                    ((ProgressBar) AppCache.progressBars.get(url)).getVisibility() == ProgressBar.GONE) {

                // The file is checked again at its full path. If it is not usable it is downloaded
                // again when a network is present, otherwise the user gets a no-network toast.
                if (!DeviceUtils.isFileAvailable(context, DeviceUtils.getDownloadDir(itemId) + "/" + InstalledAppRepository.getFileName(url))) {

                    if (DeviceUtils.getNetworkName(context) != null) {
                        startDownloadService(context, url, itemId, contentTitle, packageName);
                    } else {
                        DeviceUtils.showToast(context, Constants.MESSAGE_NO_NETWORK);
                    }
                } else {
                    openFile(url, context, itemId);
                }

            }
        } catch (Exception e) {
        }
    }
}
