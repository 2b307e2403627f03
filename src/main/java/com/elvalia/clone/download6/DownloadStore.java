/*
 * Reads and writes download rows through DownloadDbHelper, opening the database for each call and
 * closing it before returning. Rows are matched by url and file path together, so that pair acts
 * as the key for update and delete, while the integer id column is left for SQLite to assign on
 * insert. loadRecords turns every row that passes the status filter into a DownloadRecord for the
 * manager's startup.
 */
package com.elvalia.clone.download6;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvalia.clone.lib.Constants;

import java.util.ArrayList;
import java.util.List;

class DownloadStore {

    /**
     * The database file and its table share one name.
     */
    static final String DATABASE_NAME = Constants.DOWNLOADS_TABLE;
    static final String TABLE_NAME = Constants.DOWNLOADS_TABLE;

    private DownloadDbHelper helper;

    public DownloadStore(Context context) {
        helper = new DownloadDbHelper(context);
    }

    public List loadRecords() {
        List records = new ArrayList();

        SQLiteDatabase db = helper.getReadableDatabase();

        // Rows are filtered by Constants.SELECTION_BY_STATUS against the value 4, the complete
        // status of DownloadItem; the manager also skips any status 4 record it receives.
        Cursor c = db.query(TABLE_NAME, null, Constants.SELECTION_BY_STATUS, new String[]{
                "4"
        }, null, null, null);
        while (c.moveToNext()) {
            DownloadRecord record = new DownloadRecord();
            // Columns are looked up by name, so their order in the table does not matter.
            record.url = c.getString(c.getColumnIndex(DownloadRecord.COLUMN_URL));
            record.filePath = c.getString(c.getColumnIndex(DownloadRecord.COLUMN_FILE_PATH));
            record.downloadedBytes = c.getInt(c.getColumnIndex(DownloadRecord.COLUMN_PROGRESS));
            record.totalBytes = c.getInt(c.getColumnIndex(DownloadRecord.COLUMN_TOTAL_SIZE));
            record.status = c.getInt(c.getColumnIndex(DownloadRecord.COLUMN_STATUS));
            record.etag = c.getString(c.getColumnIndex(DownloadRecord.COLUMN_ETAG));
            record.name = c.getString(c.getColumnIndex(DownloadRecord.COLUMN_NAME));
            record.type = c.getInt(c.getColumnIndex(DownloadRecord.COLUMN_TYPE));
            record.label = c.getString(c.getColumnIndex(DownloadRecord.COLUMN_LABEL));
            records.add(record);
        }
        c.close();
        db.close();
        return records;
    }

    /**
     * The id column is not put, so SQLite assigns the next rowid to the INTEGER PRIMARY KEY.
     * insert and update are synchronized on the store; delete is not.
     */
    public synchronized void insert(DownloadRecord record) {

        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DownloadRecord.COLUMN_URL, record.url);
        values.put(DownloadRecord.COLUMN_FILE_PATH, record.filePath);
        values.put(DownloadRecord.COLUMN_PROGRESS, record.downloadedBytes);
        values.put(DownloadRecord.COLUMN_TOTAL_SIZE, record.totalBytes);
        values.put(DownloadRecord.COLUMN_STATUS, record.status);
        values.put(DownloadRecord.COLUMN_ETAG, record.etag);
        values.put(DownloadRecord.COLUMN_NAME, record.name);
        values.put(DownloadRecord.COLUMN_TYPE, record.type);
        values.put(DownloadRecord.COLUMN_LABEL, record.label);

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Removes every row whose url and path match the record, so duplicate rows for the same pair
     * go together.
     */
    public void delete(DownloadRecord record) {

        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE_NAME, Constants.SELECTION_BY_URL_AND_PATH, new String[]{
                record.url, record.filePath
        });
        db.close();
    }

    /**
     * Writes all fields over each row with the same url and path; no row is added when none
     * matches, so an item must have been inserted through add first.
     */
    public synchronized void update(DownloadRecord record) {

        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DownloadRecord.COLUMN_URL, record.url);
        values.put(DownloadRecord.COLUMN_FILE_PATH, record.filePath);
        values.put(DownloadRecord.COLUMN_PROGRESS, record.downloadedBytes);
        values.put(DownloadRecord.COLUMN_TOTAL_SIZE, record.totalBytes);
        values.put(DownloadRecord.COLUMN_STATUS, record.status);
        values.put(DownloadRecord.COLUMN_ETAG, record.etag);
        values.put(DownloadRecord.COLUMN_NAME, record.name);
        values.put(DownloadRecord.COLUMN_TYPE, record.type);
        values.put(DownloadRecord.COLUMN_LABEL, record.label);

        db.update(TABLE_NAME, values, Constants.SELECTION_BY_URL_AND_PATH, new String[]{
                record.url, record.filePath
        });
        db.close();
    }
}
