/*
 * Stores DownloadInfo records as rows of one table and reads them back. Each method opens the
 * database through DatabaseHelper and closes it before returning. Rows are found for update and
 * delete by the pair of url and file path, never by id, and insert and update write every field of
 * the record. insert and update are synchronized on the DAO; queryAll and delete are not.
 */
package com.elvalia.clone.n.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvalia.clone.lib.Constants;

import java.util.ArrayList;
import java.util.List;

class DownloadDao
{
	/**
	 * Both names take the same constant, so the database file and its single table share one name.
	 */
	static final String databaseName;
	static final String tableName;
	private DatabaseHelper helper;

	static
	{
		databaseName = Constants.DOWNLOAD_TABLE;
		tableName = Constants.DOWNLOAD_TABLE;
	}

	public DownloadDao(Context context)
	{
		helper = new DatabaseHelper(context);
	}

	public List queryAll()
	{
		List infos;
		SQLiteDatabase db;
		Cursor cursor;
		infos = new ArrayList();
		db = helper.getReadableDatabase();
		// Only rows matching the state selection with the single argument "4" are read; no
		// ordering is asked for.
		cursor = db.query(tableName, null, Constants.SELECTION_STATE, new String[] { "4" }, null, null, null);
		while (cursor.moveToNext())
		{
			DownloadInfo info = new DownloadInfo();
			info.url = cursor.getString(cursor.getColumnIndex(DownloadInfo.urlColumn));
			info.filePath = cursor.getString(cursor.getColumnIndex(DownloadInfo.pathColumn));
			// Byte counts come back as int, matching the int fields of DownloadInfo.
			info.downloadedBytes = cursor.getInt(cursor.getColumnIndex(DownloadInfo.downloadedColumn));
			info.totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadInfo.totalColumn));
			info.state = cursor.getInt(cursor.getColumnIndex(DownloadInfo.stateColumn));
			info.etag = cursor.getString(cursor.getColumnIndex(DownloadInfo.etagColumn));
			info.fileName = cursor.getString(cursor.getColumnIndex(DownloadInfo.fileNameColumn));
			info.mode = cursor.getInt(cursor.getColumnIndex(DownloadInfo.modeColumn));
			info.group = cursor.getString(cursor.getColumnIndex(DownloadInfo.groupColumn));
			infos.add(info);
		}
		cursor.close();
		db.close();
		return infos;
	}

	public synchronized void insert(DownloadInfo info)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DownloadInfo.urlColumn, info.url);
		values.put(DownloadInfo.pathColumn, info.filePath);
		values.put(DownloadInfo.downloadedColumn, info.downloadedBytes);
		values.put(DownloadInfo.totalColumn, info.totalBytes);
		values.put(DownloadInfo.stateColumn, info.state);
		values.put(DownloadInfo.etagColumn, info.etag);
		values.put(DownloadInfo.fileNameColumn, info.fileName);
		values.put(DownloadInfo.modeColumn, info.mode);
		values.put(DownloadInfo.groupColumn, info.group);
		// No id value is given, so the row gets whatever the id column definition supplies.
		db.insert(tableName, null, values);
		db.close();
	}

	public void delete(DownloadInfo info)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		// Every row with this url and path is deleted, duplicates included.
		db.delete(tableName, Constants.SELECTION_URL_PATH, new String[] { info.url, info.filePath });
		db.close();
	}

	public synchronized void update(DownloadInfo info)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DownloadInfo.urlColumn, info.url);
		values.put(DownloadInfo.pathColumn, info.filePath);
		values.put(DownloadInfo.downloadedColumn, info.downloadedBytes);
		values.put(DownloadInfo.totalColumn, info.totalBytes);
		values.put(DownloadInfo.stateColumn, info.state);
		values.put(DownloadInfo.etagColumn, info.etag);
		values.put(DownloadInfo.fileNameColumn, info.fileName);
		values.put(DownloadInfo.modeColumn, info.mode);
		values.put(DownloadInfo.groupColumn, info.group);
		// url and path are rewritten with the same values they are matched on, so the key of the
		// row does not change.
		db.update(tableName, values, Constants.SELECTION_URL_PATH, new String[] { info.url, info.filePath });
		db.close();
	}
}
