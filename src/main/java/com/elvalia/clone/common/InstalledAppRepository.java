/*
 * Answers whether a file is recorded for an id by querying download4's database through
 * AppCatalog.containsFile.
 */
package com.elvalia.clone.common;

import com.elvalia.clone.cache3.AppCatalog;
import com.elvalia.clone.download4.DatabaseHelper;

import java.util.Set;

/**
 * AppCatalog under this screen's names, over this screen's own table "f".
 */
public class InstalledAppRepository extends AppCatalog {

	public static final Set<String> packageNames = launcherPackageNames;

	/**
	 * Plain negation of fileExists, so both methods answer from the same query.
	 */
	public static boolean fileNotExists(String fileName, int id) {
		return !fileExists(fileName, id);
	}

	public static boolean fileExists(String fileName, int id) {
		// Builds a fresh download4.DatabaseHelper on the inherited context on every call.
		return containsFile(new DatabaseHelper(context), fileName, id);
	}
}
