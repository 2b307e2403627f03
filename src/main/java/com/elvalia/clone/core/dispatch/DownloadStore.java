/*
 * Persists and restores segmented download progress for every grid family. Each family's subclass
 * supplies its own SQLite helper, service class and extra keys, and each hides the static entry
 * points so they route to its own single instance. Every operation opens a fresh helper and closes
 * the database when done. Failures are printed and swallowed, so callers get an empty map or a
 * silent no-op instead of an exception. setContext must be called before restore, query, insert or
 * update, since all of them use the shared static context.
 */
package com.elvalia.clone.core.dispatch;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvalia.clone.cache3.Constants;
import com.elvalia.clone.core.DownloadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Segment progress of the running downloads (TABLE_NAME) and the finished ones ("f"), one row a
 * segment: id is the title, label the tag, status the segment, total the channel, downloaded the bytes.
 * Each grid family's store keeps them through its own helper and restores through its own service.
 */
public class DownloadStore {

    /**
     * Shared by this class and all subclasses, because it is static. Only delete takes its own
     * context.
     */
    private static Context context;
    /**
     * The default store. Its channel and tag extras match the keys core.DownloadService reads.
     */
    private static final DownloadStore store = new DownloadStore(DownloadService.class, Constants.STATUS_COLUMN, Constants.LABEL_COLUMN);
    private final Class<?> service;
    private final String channelExtra;
    private final String tagExtra;

    /**
     * channelExtra and tagExtra are the service's extras for the channel and the tag.
     */
    protected DownloadStore(Class<?> service, String channelExtra, String tagExtra) {
        this.service = service;
        this.channelExtra = channelExtra;
        this.tagExtra = tagExtra;
    }

    /**
     * Called for every operation, so each one gets a new helper. Subclasses override this to point
     * at their own database file.
     */
    protected SQLiteOpenHelper helper(Context ctx) {
        return new DatabaseHelper(ctx);
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * These statics always act on this class's own store. A subclass's statics of the same name
     * hide them and act on the subclass's store.
     */
    public static void dispatchPending(int mode) {
        store.restore(mode);
    }

    public static Map<Integer, Integer> queryIntMap(String url) {
        return store.query(url);
    }

    public static void deleteEntries(String title, Context ctx, String table) {
        store.delete(title, ctx, table);
    }

    public static void insertEntries(String url, String title, Map<Integer, Integer> segProgress, int storageType, String tag, String table) {
        store.insert(url, title, segProgress, storageType, tag, table);
    }

    public static void updateStatus(String url, int segment, int bytes) {
        store.update(url, segment, bytes);
    }

    /**
     * 1: hands every stored download to the service again.
     */
    protected synchronized void restore(int mode) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = helper(context).getReadableDatabase();
            // Reads only the running table. Rows moved to "f" are never restarted.
            c = db.rawQuery("select " + Constants.URL_COLUMN + "," + Constants.ID_COLUMN + "," + Constants.LABEL_COLUMN + "," + Constants.TOTAL_COLUMN + " from " + Constants.TABLE_NAME, null);
            List<String> urls = new ArrayList<String>();
            // The mode check sits in the loop condition, so any mode other than 1 still runs the
            // query but starts no service.
            while (mode == 1 && c.moveToNext()) {
                // There is one row per segment, so the URL deduplicates. For example, a URL with
                // segments 0, 1 and 2 has three rows but produces one intent.
                if (urls.contains(c.getString(0))) {
                    continue;
                }
                urls.add(c.getString(0));
                Intent i = new Intent(context, service);
                i.putExtra(Constants.EXTRA_KEY, c.getString(0));
                // Column 1 is the id column, which holds the title. Column 2 is the label, which
                // holds the tag. Column 3 is the total column, which holds the channel.
                i.putExtra(Constants.EXTRA_LABEL, c.getString(1));
                i.putExtra(tagExtra, c.getString(2));
                i.putExtra(channelExtra, c.getInt(3));
                i.putExtra(Constants.EXTRA_MODE, 1);
                context.startService(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
        }
    }

    /**
     * Builds a map from segment number to downloaded bytes for one URL. It is empty when no rows
     * match or the query fails. If two rows share a segment, the later row overwrites the earlier
     * one.
     */
    protected synchronized Map<Integer, Integer> query(String url) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = helper(context).getReadableDatabase();
            c = db.rawQuery("select " + Constants.STATUS_COLUMN + "," + Constants.DOWNLOADED_COLUMN + " from " + Constants.TABLE_NAME + " where " + Constants.URL_COLUMN + "=?", new String[]{url});
            while (c.moveToNext()) {
                map.put(c.getInt(0), c.getInt(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
        }
        return map;
    }

    protected synchronized void delete(String title, Context ctx, String table) {
        // Matches on the id column, so every segment row of that title goes. The table name is
        // concatenated in, so the caller picks between the running table and "f".
        write(ctx, "delete from " + table + " where " + Constants.ID_COLUMN + "=?", new Object[]{title});
    }

    /**
     * Writes one row per map entry, each in its own open and close with no transaction. A failure
     * partway leaves some segments written and others missing. An empty map writes nothing. The
     * storageType value lands in the total column, which restore later reads back as the channel.
     */
    protected synchronized void insert(String url, String title, Map<Integer, Integer> segProgress, int storageType, String tag, String table) {
        for (Map.Entry<Integer, Integer> e : segProgress.entrySet()) {
            write(context, "insert into " + table + "(" + Constants.ID_COLUMN + "," + Constants.URL_COLUMN + "," + Constants.LABEL_COLUMN + "," + Constants.STATUS_COLUMN + "," + Constants.TOTAL_COLUMN + "," + Constants.DOWNLOADED_COLUMN + ") values(?,?,?,?,?,?)",
                    new Object[]{title, url, tag, e.getKey(), storageType, e.getValue()});
        }
    }

    protected synchronized void update(String url, int segment, int bytes) {
        // Changes only the running table and only the row matching both the URL and the segment.
        // If no row matches, nothing changes and no error is raised.
        write(context, "update " + Constants.TABLE_NAME + " set " + Constants.DOWNLOADED_COLUMN + "=? where " + Constants.URL_COLUMN + "=? and " + Constants.STATUS_COLUMN + "=?", new Object[]{bytes, url, segment});
    }

    /**
     * Not synchronized itself, but every caller is synchronized. The lock is per instance, so two
     * different subclass stores do not block each other.
     */
    private void write(Context ctx, String sql, Object[] args) {
        SQLiteDatabase db = null;
        try {
            db = helper(ctx).getWritableDatabase();
            db.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
    }
}
