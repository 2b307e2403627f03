package com.elvalia.clone.common;

import com.elvalia.clone.cache3.AppCatalog;

import java.util.Set;

/**
 * AppCatalog under this screen's names.
 */
public class InstalledAppRepository extends AppCatalog {

	public static final Set<String> packageNames = launcherPackageNames;

	public static boolean fileNotExists(String fileName, int id) {
		return isNameAbsent(fileName, id);
	}

	public static boolean fileExists(String fileName, int id) {
		return containsFile(fileName, id);
	}
}
