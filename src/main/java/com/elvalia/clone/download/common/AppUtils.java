/*
 * Supplies this app's package name and the path of a fixed-name file in NetworkUtils' default
 * directory.
 */
package com.elvalia.clone.download.common;

import android.content.Context;

import com.elvalia.clone.network.util.ApiKeys;
import com.elvalia.clone.network.util.NetworkUtils;

import java.io.File;

public class AppUtils {
    public static String getReportTarget(Context context) {
        return context.getPackageName();
    }

    public static String getReportData(Context context) {
        // Only builds the path. The file is neither created nor checked for existence.
        return new File(NetworkUtils.defaultDirectory, ApiKeys.FIXED_FILE_NAME).getPath();
    }
}
