/*
 * A static front for the panel and download code. File and bitmap work goes straight to
 * netwatch.util.AppSettings, while network lookups, the no-network toast and the floating handle's
 * position use the platform directly. The position is stored as x and y ints in the overlay
 * preferences file; getIconPosition supplies defaults for both, and getSavedKey and getSavedValue
 * both refer to y.
 */
package com.elvalia.clone.service2.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.elvalia.clone.cache2.PageStore;
import com.elvalia.clone.netwatch.util.AppSettings;

import java.io.File;
import java.io.IOException;

public class AppUtils {

    public static File getDownloadDir(int id) {
        return AppSettings.getDownloadDir(id);
    }

    public static String getDownloadPath(int id) {
        return AppSettings.getDownloadPath(id);
    }

    public static void removeDownload(String name, Context context, int id) {
        AppSettings.deleteDownload(name, context, id);
    }

    public static boolean isDownloadValid(Context context, String path) {
        return AppSettings.isFileValid(context, path);
    }

    public static Intent getOpenIntent(Context context, File file) {
        return AppSettings.getOpenIntent(context, file);
    }

    public static void saveToFile(String url, String path) throws IOException {
        AppSettings.downloadFile(url, path);
    }

    public static Bitmap loadBitmap(String url) {
        return AppSettings.downloadBitmap(url);
    }

    public static void cacheBitmap(int position, Bitmap bitmap) {
        AppSettings.saveBitmap(position, bitmap);
    }

    /**
     * Gives PageStore its context and, when resume is set, restarts the stored downloads.
     */
    public static void startIconLoading(Context context, boolean resume) {
        // The object is built only for its constructor's effect and then dropped; passing the
        // application context keeps any activity out of PageStore.
        new PageStore(context.getApplicationContext());
        if (resume)
            PageStore.dispatchRows(2);
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        // Null when no network is active, so callers must check before using it.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static void showNoConnection(Context context) {
        Toast.makeText(context, Constants.NO_NETWORK_MESSAGE, Toast.LENGTH_LONG).show();
    }

    public static void savePosition(Context context, int x, int y) {
        // Both coordinates go into one commit, so x and y are saved together.
        context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(Constants.POSITION_X_KEY, x).putInt(Constants.POSITION_KEY, y).commit();
    }

    /**
     * The saved x and y; before anything is saved, the left edge at half the screen height.
     */
    public static int[] getIconPosition(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults apply per key. For example, on a screen 1920 pixels high with nothing saved,
        // the result is {0, 960}.
        return new int[]{sp.getInt(Constants.POSITION_X_KEY, 0),
                sp.getInt(Constants.POSITION_KEY, DisplayUtils.getDisplayMetrics(context).heightPixels / 2)};
    }

    /**
     * Always the y key, whatever the context; getSavedValue returns the value stored under it.
     */
    public static String getSavedKey(Context context) {
        return Constants.POSITION_KEY;
    }

    public static int getSavedValue(Context context) {
        // Index 1 is y, which gets the half-height default when nothing is saved.
        return getIconPosition(context)[1];
    }

    /**
     * Both return the class they are given, unchanged.
     */
    public static Class getActivityClass(Class activityClass, Context context) {
        return activityClass;
    }

    public static Class getServiceClass(Context context, Class serviceClass) {
        return serviceClass;
    }
}
