package com.elvalia.clone.download5;

import java.util.Map;

/**
 * core.dispatch's store under this package's names: both keep the same table in the same database.
 */
public class DownloadStore extends com.elvalia.clone.core.dispatch.DownloadStore {

	public static void dispatchNotifications(int mode) {
		dispatchPending(mode);
	}

	public static Map<Integer, Integer> loadIdMap(String url) {
		return queryIntMap(url);
	}

	public static void insertRecords(String url, String title, Map<Integer, Integer> segProgress, int id, String tag, String table) {
		insertEntries(url, title, segProgress, id, tag, table);
	}
}
