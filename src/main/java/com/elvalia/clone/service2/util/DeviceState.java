/*
 * Exposes netwatch.util.NetworkUtils's network check and its download directory; the directory
 * reference is copied once, when this class loads.
 */
package com.elvalia.clone.service2.util;

import android.content.Context;

import java.io.File;

public class DeviceState {
    public static File assetDir = com.elvalia.clone.netwatch.util.NetworkUtils.downloadDir;

    public static boolean isNetworkAvailable(Context context) {
        return com.elvalia.clone.netwatch.util.NetworkUtils.isNetworkAvailable(context);
    }
}
