/*
 * Routes the shared store logic to download4's database and to core2.DownloadService, using this
 * screen's column names as the restore extras. Its static methods hide the parent's, so they
 * always act on this class's own instance.
 */
package com.elvalia.clone.download4;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvalia.clone.common.Constants;
import com.elvalia.clone.core.dispatch.DownloadStore;
import com.elvalia.clone.core2.DownloadService;

import java.util.Map;

/**
 * core.dispatch's store over this package's helper, restoring through core2.DownloadService.
 */
public class DownloadDatabase extends DownloadStore {

    /**
     * The only instance. The constructor is private, and the context remains the parent's shared
     * static.
     */
    private static final DownloadDatabase store = new DownloadDatabase();

    private DownloadDatabase() {
        // KEY_ID and KEY_TITLE become the channel and tag extras, the same keys
        // core2.DownloadService reads.
        super(DownloadService.class, Constants.KEY_ID, Constants.KEY_TITLE);
    }

    @Override
    protected SQLiteOpenHelper helper(Context ctx) {
        // The same helper class InstalledAppRepository queries.
        return new DatabaseHelper(ctx);
    }

    public static void dispatchPending(int mode) {
        store.restore(mode);
    }

    public static Map<Integer, Integer> queryIntMap(String url) {
        return store.query(url);
    }

    /**
     * Despite the name, this deletes every row for the title from the given table.
     */
    public static void updateColumn(String title, Context ctx, String table) {
        store.delete(title, ctx, table);
    }

    /**
     * The id is written into the total column, which restore sends back as the channel.
     */
    public static void insertEntries(String url, String title, Map<Integer, Integer> segProgress, int id, String tag, String table) {
        store.insert(url, title, segProgress, id, tag, table);
    }

    public static void updateStatus(String url, int segment, int bytes) {
        store.update(url, segment, bytes);
    }
}
