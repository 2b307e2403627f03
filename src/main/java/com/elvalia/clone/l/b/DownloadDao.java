/*
 * Stores download records in one SQLite table through DownloadDbHelper, copying each DownloadItem
 * field to its column and back. Each method opens the database, runs one query, insert, update or
 * delete, and closes it again. update and delete pass url and path as the arguments of the
 * WHERE_URL_PATH selection, and getAll passes status 4 to the SELECT_BY_STATUS selection. insert
 * and update are synchronized on the DAO; getAll and delete are not.
 */
package com.elvalia.clone.l.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

class DownloadDao {

    static final String TABLE_NAME = com.elvalia.clone.l.Constants.DOWNLOAD_TABLE;

    /**
     * The database file takes the same name as its table.
     */
    static final String DATABASE_NAME = com.elvalia.clone.l.Constants.DOWNLOAD_TABLE;

    private DownloadDbHelper dbHelper;

    public DownloadDao(Context context) {

        dbHelper = new DownloadDbHelper(context);
    }

    /**
     * Builds a new DownloadItem for each matching row, looking up column indices by name; with no
     * matches it returns an empty list.
     */
    public List getAll() {

        List items = new ArrayList();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME, null, com.elvalia.clone.l.Constants.SELECT_BY_STATUS,
                new String[]{"4"}, null, null, null);

        while (cursor.moveToNext()) {

            DownloadItem downloadItem = new DownloadItem();

            downloadItem.url = cursor.getString(cursor.getColumnIndex(DownloadItem.COLUMN_URL));
            downloadItem.path = cursor.getString(cursor.getColumnIndex(DownloadItem.COLUMN_PATH));

            downloadItem.downloadedBytes = cursor.getInt(cursor.getColumnIndex(DownloadItem.COLUMN_DOWNLOADED));

            downloadItem.totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadItem.COLUMN_TOTAL));

            downloadItem.status = cursor.getInt(cursor.getColumnIndex(DownloadItem.COLUMN_STATUS));
            downloadItem.etag = cursor.getString(cursor.getColumnIndex(DownloadItem.COLUMN_ETAG));
            downloadItem.extra = cursor.getString(cursor.getColumnIndex(DownloadItem.COLUMN_EXTRA));

            downloadItem.type = cursor.getInt(cursor.getColumnIndex(DownloadItem.COLUMN_TYPE));
            downloadItem.tag = cursor.getString(cursor.getColumnIndex(DownloadItem.COLUMN_TAG));

            items.add(downloadItem);
        }

        // The cursor is closed before its database, since it reads from that open database.
        cursor.close();

        db.close();

        return items;
    }

    /**
     * Writes every field but the id; no existing row with the same url and path is looked for
     * first.
     */
    synchronized public void insert(DownloadItem dFile)
    {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put(DownloadItem.COLUMN_URL, dFile.url);
        contentValues.put(DownloadItem.COLUMN_PATH, dFile.path);
        contentValues.put(DownloadItem.COLUMN_DOWNLOADED, dFile.downloadedBytes);
        contentValues.put(DownloadItem.COLUMN_TOTAL, dFile.totalBytes);
        contentValues.put(DownloadItem.COLUMN_STATUS, dFile.status);
        contentValues.put(DownloadItem.COLUMN_ETAG, dFile.etag);
        contentValues.put(DownloadItem.COLUMN_EXTRA, dFile.extra);

        contentValues.put(DownloadItem.COLUMN_TYPE, dFile.type);


        contentValues.put(DownloadItem.COLUMN_TAG, dFile.tag);

        database.insert(TABLE_NAME, null, contentValues);

        database.close();
    }

    /**
     * A missing row is not an error; the call simply removes nothing.
     */
    public void delete(DownloadItem dFile)
    {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        database.delete(TABLE_NAME,com.elvalia.clone.l.Constants.WHERE_URL_PATH,
                new String[]{dFile.url,dFile.path});

        database.close();
    }

    /**
     * Rewrites every column, url and path included, of the rows that match the item's current url
     * and path; with no match nothing changes and no row is added.
     */
    synchronized public void update(DownloadItem dFile)
    {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put(DownloadItem.COLUMN_URL, dFile.url);
        contentValues.put(DownloadItem.COLUMN_PATH, dFile.path);
        contentValues.put(DownloadItem.COLUMN_DOWNLOADED, dFile.downloadedBytes);
        contentValues.put(DownloadItem.COLUMN_TOTAL, dFile.totalBytes);
        contentValues.put(DownloadItem.COLUMN_STATUS, dFile.status);
        contentValues.put(DownloadItem.COLUMN_ETAG, dFile.etag);
        contentValues.put(DownloadItem.COLUMN_EXTRA, dFile.extra);

        contentValues.put(DownloadItem.COLUMN_TYPE, dFile.type);

        contentValues.put(DownloadItem.COLUMN_TAG, dFile.tag);

        database.update(
                TABLE_NAME, contentValues, com.elvalia.clone.l.Constants.WHERE_URL_PATH, new String[]{dFile.url, 
dFile.path});

        database.close();
    }

}
