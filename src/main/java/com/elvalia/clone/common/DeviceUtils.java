/*
 * Renames PrefsUtil's static helpers for this screen. Every method forwards its arguments
 * unchanged and returns the parent's result. The one method with its own wiring is removeKey,
 * which supplies the download state and view maps that belong to this screen.
 */
package com.elvalia.clone.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.elvalia.clone.cache3.PrefsUtil;
import com.elvalia.clone.download4.DownloadController;

import java.io.File;

/**
 * PrefsUtil under this screen's names; removeKey resets this screen's cells.
 */
public class DeviceUtils extends PrefsUtil {

	public static String findKioskComponent(Context ctx) {
		return getSavedKey(ctx);
	}

	public static void startKiosk(Activity activity, String key) {
		saveKey(activity, key);
	}

	public static void requestPermission(Activity activity) {
		requestKey(activity);
	}

	/**
	 * Hands resetCell DownloadController's progress map together with AppCache's progress bar,
	 * percent and title view collections, so one key is cleared across all four.
	 */
	public static void removeKey(String key) {
		resetCell(key, DownloadController.progressMap, AppCache.progressBars, AppCache.percentViews, AppCache.titleViews);
	}

	public static String getDownloadDir(int id) {
		return getStoragePath(id);
	}

	public static File getTargetFile(int id) {
		return getStorageDir(id);
	}

	public static boolean isFileAvailable(Context ctx, String path) {
		return fileExists(ctx, path);
	}

	/**
	 * Only forwards. Whether a proxy is needed is decided entirely by needsProxy.
	 */
	public static boolean isUsingProxy(Context ctx) {
		return needsProxy(ctx);
	}

	public static Bitmap loadThumbnail(String url) {
		return fetchBitmap(url);
	}

	public static Intent createOpenIntent(Context ctx, File file, boolean newTask) {
		return createViewIntent(ctx, file, newTask);
	}

	public static void removeTempFile(String name, Context ctx, int id) {
		removeDownloadedFile(name, ctx, id);
	}
}
