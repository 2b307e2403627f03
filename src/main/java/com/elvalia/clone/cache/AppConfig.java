/*
 * Holds process-wide static state: three maps keyed by app url that let download progress reach an
 * item's progress bar, percent label and title view, a loading flag, and storage paths worked out
 * once when the class loads.
 */
package com.elvalia.clone.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {
    public static Map progressBars     = new HashMap();
	public static Map titleViews       = new HashMap();
	public static Map percentLabels    = new HashMap();
	public static boolean loading = false;
	public static final String prefix = AppConstants.PREFIX;
	  public final static String externalStorageRoot =  Environment.getExternalStorageDirectory()
	  .toString();

	public final static String appStorageDir = externalStorageRoot + "/" + AppConstants.APP_DIR;
	
	/**
	 * Returns false when there is no active network; otherwise it returns whether that network
	 * reports itself available.
	 */
	public static boolean isNetworkConnected( Context context ) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo() != null ? connectivityManager
				.getActiveNetworkInfo().isAvailable() : false;
	}
		
}
