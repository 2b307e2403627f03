/*
 * Holds process-wide static state shared between views: AppItemView fills the three maps with each
 * cell's progress bar, title and percent text keyed by item url, AppListView clears the ready
 * flag, and the storage paths are built once at class load. isNetworkAvailable reports whether an
 * active network exists.
 */
package com.elvalia.clone.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

public class AppCache {

	public static Map progressBars = new HashMap();
	public static Map titleViews = new HashMap();
	public static Map percentViews = new HashMap();
	public static boolean ready = false;
	
	public static final String rootDirName = Constants.ROOT_DIR_NAME;
	/**
	 * Read once when the class loads, so every later use sees the directory found at that moment.
	 */
	public static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();
	public static final String appDataDir = externalStorageDir + "/" + Constants.APP_DATA_DIR_NAME;
	
	
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields false; otherwise the active network's own availability is
        // returned.
        return connectivityManager.getActiveNetworkInfo() != null ? connectivityManager.getActiveNetworkInfo().isAvailable() : false;
    }
}
