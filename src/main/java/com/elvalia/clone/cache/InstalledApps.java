/*
 * Exposes AppCatalog's static launcher data under other names, but looks up files in this screen's
 * download database through DownloadDbHelper instead of the core one.
 */
package com.elvalia.clone.cache;

import com.elvalia.clone.cache3.AppCatalog;
import com.elvalia.clone.download5.DownloadDbHelper;

import java.util.List;
import java.util.Set;

/**
 * AppCatalog under this screen's names, over this screen's own table "f".
 */
public class InstalledApps extends AppCatalog {

	/**
	 * The same set object as the parent's, so it reflects every getInstance refresh.
	 */
	public static final Set<String> packageNames = launcherPackageNames;

	public static final List apps = resolvedApps;

	public static boolean isFileMissing(String fileName, int id) {
		return !fileExists(fileName, id);
	}

	public static boolean fileExists(String fileName, int id) {
		// context comes from AppCatalog.getInstance, which must have run first.
		return containsFile(new DownloadDbHelper(context), fileName, id);
	}
}
