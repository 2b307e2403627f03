/*
 * Forwarding layer in which every method calls the matching method in netwatch.util.AppSettings
 * and adds no logic.
 */
package com.elvalia.clone.network.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.elvalia.clone.netwatch.util.AppSettings;

import java.io.File;
import java.io.IOException;

public class AppUtils {
    public static Bitmap downloadBitmap(String url) {
        return AppSettings.downloadBitmap(url);
    }

    public static void saveBitmap(int position, Bitmap bitmap) {
        AppSettings.saveBitmap(position, bitmap);
    }

    /**
     * Despite its name, this fetches url over the network into path, and IOException reaches the
     * caller.
     */
    public static void copyFile(String url, String path) throws IOException {
        AppSettings.downloadFile(url, path);
    }

    public static File getDownloadDirectory(int id) {
        return AppSettings.getDownloadDir(id);
    }

    public static String getDownloadPath(int id) {
        return AppSettings.getDownloadPath(id);
    }

    /**
     * True only for an existing regular file with at least one byte.
     */
    public static boolean verifyDownload(Context context, String path) {
        return AppSettings.isFileValid(context, path);
    }

    public static Intent createOpenIntent(Context context, File file) {
        return AppSettings.getOpenIntent(context, file);
    }

    /**
     * Deletes name and name plus "_" under the id's folder.
     */
    public static void deleteDownload(String name, Context context, int id) {
        AppSettings.deleteDownload(name, context, id);
    }
}
