package com.elvalia.clone.cache;

import com.elvalia.clone.cache3.AppCatalog;

import java.util.List;
import java.util.Set;

/**
 * AppCatalog under this screen's names.
 */
public class InstalledApps extends AppCatalog {

	public static final Set<String> packageNames = launcherPackageNames;

	public static final List apps = resolvedApps;

	public static boolean isFileMissing(String fileName, int id) {
		return isNameAbsent(fileName, id);
	}

	public static boolean fileExists(String fileName, int id) {
		return containsFile(fileName, id);
	}
}
