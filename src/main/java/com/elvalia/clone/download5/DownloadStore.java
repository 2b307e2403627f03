/*
 * Routes the shared store logic to DownloadDbHelper's database and restarts jobs through
 * service.Enxp. Its statics hide the parent's and act only on this class's private instance.
 */
package com.elvalia.clone.download5;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvalia.clone.cache.AppConstants;
import com.elvalia.clone.service.Enxp;

import java.util.Map;

/**
 * core.dispatch's store under this package's names, over this package's helper, restoring through
 * service.Enxp.
 */
public class DownloadStore extends com.elvalia.clone.core.dispatch.DownloadStore {

	private static final DownloadStore store = new DownloadStore();

	private DownloadStore() {
		// COLUMN_CATEGORY carries the channel and COLUMN_TITLE the tag in the intents Enxp
		// receives.
		super(Enxp.class, AppConstants.COLUMN_CATEGORY, AppConstants.COLUMN_TITLE);
	}

	@Override
	protected SQLiteOpenHelper helper(Context ctx) {
		return new DownloadDbHelper(ctx);
	}

	/**
	 * The same as restore. Only mode 1 starts anything.
	 */
	public static void dispatchNotifications(int mode) {
		store.restore(mode);
	}

	public static Map<Integer, Integer> loadIdMap(String url) {
		return store.query(url);
	}

	/**
	 * Deletes every row for the title, despite the name.
	 */
	public static void updateColumn(String title, Context ctx, String table) {
		store.delete(title, ctx, table);
	}

	/**
	 * The id goes into the total column, which restore later reads back as the channel.
	 */
	public static void insertRecords(String url, String title, Map<Integer, Integer> segProgress, int id, String tag, String table) {
		store.insert(url, title, segProgress, id, tag, table);
	}

	public static void updateStatus(String url, int segment, int bytes) {
		store.update(url, segment, bytes);
	}
}
