package com.elvalia.clone.cache3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared view registries and paths. The three maps are keyed by AppItem.url and filled by
 * AppItemView, so download progress can reach a row's views.
 */
public class AppConfig {

    public static Map progressBars = new HashMap();

    public static Map labels = new HashMap();

    public static Map percentTexts = new HashMap();

    public static boolean ready = false;

    public static final String defaultName = Constants.DEFAULT_NAME;

    public static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();

    public static final String cacheDir = externalStorageDir + "/" + Constants.CACHE_FOLDER;

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is reported as false rather than dereferencing null.
        return conMgr.getActiveNetworkInfo() != null ?    conMgr.getActiveNetworkInfo().isAvailable() : false;
    }
}
