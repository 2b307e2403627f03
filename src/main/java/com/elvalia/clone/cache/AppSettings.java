/*
 * Each method forwards to a PrefsUtil method under another name. clearValue is the one that
 * differs: it passes download5.DownloadHelper's progress map and this screen's AppConfig view maps
 * to the protected resetCell instead of the parent's maps.
 */
package com.elvalia.clone.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.elvalia.clone.cache3.PrefsUtil;
import com.elvalia.clone.download5.DownloadHelper;

import java.io.File;

/**
 * PrefsUtil under this screen's names; clearValue resets this screen's cells.
 */
public class AppSettings extends PrefsUtil {

	public static String getLoginToken(Context ctx) {
		return getSavedKey(ctx);
	}

	public static void storeValue(Context ctx, String key) {
		saveKey(ctx, key);
	}

	public static void showLoginPrompt(Activity activity) {
		requestKey(activity);
	}

	public static void clearValue(String key) {
		// Removes key's progress entry and, when a bar is registered for it, hides the bar and the
		// percent label and shows the title again.
		resetCell(key, DownloadHelper.progressByKey, AppConfig.progressBars, AppConfig.percentLabels, AppConfig.titleViews);
	}

	public static String getCarrier(Context ctx) {
		return getNetworkName(ctx);
	}

	public static void showNoNetworkDialog(Context ctx) {
		showNetworkError(ctx);
	}

	/**
	 * The path is built as a string and not created, e.g. id 7 gives the external storage root, a
	 * slash, CACHE_FOLDER and then 7.
	 */
	public static String getCategoryDir(int id) {
		return getStoragePath(id);
	}

	public static File getSaveDir(int id) {
		return getStorageDir(id);
	}

	public static boolean isFileAt(Context ctx, String path) {
		return fileExists(ctx, path);
	}

	public static boolean isProxyEnabled(Context ctx) {
		return needsProxy(ctx);
	}

	public static Bitmap loadBitmap(String url) {
		return fetchBitmap(url);
	}

	public static void saveBitmap(int id, Bitmap bitmap) {
		cacheBitmap(id, bitmap);
	}

	public static Intent createOpenFileIntent(Context ctx, File file, boolean newTask) {
		return createViewIntent(ctx, file, newTask);
	}

	/**
	 * Deletes name inside id's storage directory; a failed or needless delete is ignored.
	 */
	public static void deleteDownloadFile(String name, Context ctx, int id) {
		removeDownloadedFile(name, ctx, id);
	}
}
