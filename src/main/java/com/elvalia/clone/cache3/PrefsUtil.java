/*
 * Static helpers for the grid: the stored sign-in key in SharedPreferences, resetting a download
 * cell's views, the network name and a proxy check, toasts, and per-id storage paths under
 * external storage. Subclasses such as cache.AppSettings rename these methods and pass their own
 * maps to the protected resetCell. Bitmaps, file checks and open intents are forwarded to
 * netwatch.util.AppSettings.
 */
package com.elvalia.clone.cache3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.elvalia.clone.core.dispatch.DownloadHelper;
import com.elvalia.clone.netwatch.util.AppSettings;

import java.io.File;
import java.util.Map;

public class PrefsUtil {

    /**
     * The key a sign-in stored, or null while there is none.
     */
    public static String getSavedKey(Context ctx) {
        return ctx.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).getString(Constants.SAVED_KEY, null);
    }

    public static void saveKey(Context ctx, String key) {
        // commit writes before returning, and its result is ignored; storing a null key removes
        // the value.
        ctx.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(Constants.SAVED_KEY, key).commit();
    }

    public static void requestKey(Activity activity) {
        Toast.makeText(activity, Constants.KEY_PROMPT, Toast.LENGTH_LONG).show();
    }

    /**
     * A finished download's url: its cell shows the name again and a later download of it starts
     * its progress afresh.
     */
    public static void resetCell(String key) {
        resetCell(key, DownloadHelper.progressMap, AppConfig.progressBars, AppConfig.percentTexts, AppConfig.labels);
    }

    /**
     * progress always loses the key. The views change only when a bar is registered for it, and
     * then percents and labels must hold views for the same key.
     */
    protected static void resetCell(String key, Map progress, Map bars, Map percents, Map labels) {
        progress.remove(key);
        if (bars.get(key) != null) {
            ((View) bars.get(key)).setVisibility(View.GONE);
            ((View) percents.get(key)).setVisibility(View.GONE);
            ((View) labels.get(key)).setVisibility(View.VISIBLE);
        }
    }

    public static Bitmap fetchBitmap(String url) {
        return AppSettings.downloadBitmap(url);
    }

    public static void cacheBitmap(int id, Bitmap bitmap) {
        // The icon is written into id's storage directory as ICON_PREFIX plus ICON_SUFFIX, one
        // icon per id.
        AppSettings.saveBitmap(new File(getStorageDir(id), Constants.ICON_PREFIX + Constants.ICON_SUFFIX), bitmap);
    }

    /**
     * The active network's name (its APN where there is one, else its type), or null while offline.
     */
    public static String getNetworkName(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return null;
        }
        // When there is no extra info the type name is used, such as "WIFI"; an empty string means
        // online but unnamed, which is not the same as null for offline.
        String name = info.getExtraInfo() != null ? info.getExtraInfo() : info.getTypeName();
        return name != null ? name : "";
    }

    public static boolean needsProxy(Context ctx) {
        String name = getNetworkName(ctx);
        // Any name ending in wap, in any case, needs the proxy; offline gives null and never does.
        return name != null && name.toLowerCase().endsWith("wap");
    }

    public static void showNetworkError(Context ctx) {
        showToast(ctx, Constants.MSG_NETWORK_ERROR);
    }

    public static void showToast(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
    }

    public static String getStoragePath(int id) {
        // Builds the path from the external storage root, CACHE_FOLDER and the id, without
        // creating the directory.
        return Environment.getExternalStorageDirectory() + "/" + Constants.CACHE_FOLDER + id;
    }

    public static File getStorageDir(int id) {
        return new File(getStoragePath(id));
    }

    public static boolean fileExists(Context ctx, String path) {
        return AppSettings.isFileValid(ctx, path);
    }

    public static Intent createViewIntent(Context ctx, File file, boolean newTask) {
        return AppSettings.getOpenIntent(file, Constants.MIME_TYPE, newTask);
    }

    public static void removeDownloadedFile(String name, Context ctx, int id) {
        // The result of delete is ignored, so a missing file is not an error.
        new File(getStorageDir(id), name).delete();
    }
}
