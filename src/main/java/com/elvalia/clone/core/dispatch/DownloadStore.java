package com.elvalia.clone.core.dispatch;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvalia.clone.cache3.Constants;
import com.elvalia.clone.core.DownloadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Segment progress of the running downloads (TABLE_NAME) and the finished ones ("f"), one row a
 * segment: id is the title, label the tag, status the segment, total the channel, downloaded the bytes.
 */
public class DownloadStore {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * 1: hands every stored download to the service again.
     */
    public synchronized static void dispatchPending(int mode) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            c = db.rawQuery("select " + Constants.URL_COLUMN + "," + Constants.ID_COLUMN + "," + Constants.LABEL_COLUMN + "," + Constants.TOTAL_COLUMN + " from " + Constants.TABLE_NAME, null);
            List<String> urls = new ArrayList<String>();
            while (mode == 1 && c.moveToNext()) {
                if (urls.contains(c.getString(0))) {
                    continue;
                }
                urls.add(c.getString(0));
                Intent i = new Intent(context, DownloadService.class);
                i.putExtra(Constants.EXTRA_KEY, c.getString(0));
                i.putExtra(Constants.EXTRA_LABEL, c.getString(1));
                i.putExtra(Constants.LABEL_COLUMN, c.getString(2));
                i.putExtra(Constants.STATUS_COLUMN, c.getInt(3));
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

    public synchronized static Map<Integer, Integer> queryIntMap(String url) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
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

    public synchronized static void updateColumn(String title, Context ctx, String table) {
        write(ctx, "delete from " + table + " where " + Constants.ID_COLUMN + "=?", new Object[]{title});
    }

    public synchronized static void insertEntries(String url, String title, Map<Integer, Integer> segProgress, int storageType, String tag, String table) {
        for (Map.Entry<Integer, Integer> e : segProgress.entrySet()) {
            write(context, "insert into " + table + "(" + Constants.ID_COLUMN + "," + Constants.URL_COLUMN + "," + Constants.LABEL_COLUMN + "," + Constants.STATUS_COLUMN + "," + Constants.TOTAL_COLUMN + "," + Constants.DOWNLOADED_COLUMN + ") values(?,?,?,?,?,?)",
                    new Object[]{title, url, tag, e.getKey(), storageType, e.getValue()});
        }
    }

    public synchronized static void updateStatus(String url, int segment, int bytes) {
        write(context, "update " + Constants.TABLE_NAME + " set " + Constants.DOWNLOADED_COLUMN + "=? where " + Constants.URL_COLUMN + "=? and " + Constants.STATUS_COLUMN + "=?", new Object[]{bytes, url, segment});
    }

    private static void write(Context ctx, String sql, Object[] args) {
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(ctx).getWritableDatabase();
            db.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
    }
}
