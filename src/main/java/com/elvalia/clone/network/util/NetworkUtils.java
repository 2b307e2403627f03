/*
 * Re-exports the netwatch download folder and connectivity check under this package.
 */
package com.elvalia.clone.network.util;

import android.content.Context;

import java.io.File;

public class NetworkUtils {
    /**
     * The reference is copied at class load, so reassigning netwatch's downloadDir later does not
     * change this field.
     */
    public static File defaultDirectory = com.elvalia.clone.netwatch.util.NetworkUtils.downloadDir;

    public static boolean isConnected(Context context) {
        return com.elvalia.clone.netwatch.util.NetworkUtils.isNetworkAvailable(context);
    }
}
