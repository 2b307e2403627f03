/*
 * Creates the SQLite table that DownloadDao reads and writes, one column per DownloadInfo field
 * plus the id column, in a database file and table both named by DownloadDao.
 */
package com.elvalia.clone.n.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvalia.clone.lib.Constants;

class DatabaseHelper extends SQLiteOpenHelper
{
	DatabaseHelper(Context context)
	{
		// Schema version 3; opening a database stored under a lower version runs onUpgrade.
		super(context, DownloadDao.databaseName, null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(
				Constants.SQL_CREATE_TABLE + " " + DownloadDao.tableName + " (" +
						DownloadInfo.idColumn + " " + Constants.SQL_INTEGER + " " + Constants.SQL_ID_CONSTRAINT + "," +
						DownloadInfo.urlColumn + " " + Constants.SQL_TEXT + "," +
						DownloadInfo.pathColumn + " " + Constants.SQL_TEXT + "," +
						DownloadInfo.downloadedColumn + " " + Constants.SQL_INTEGER + "," +
						DownloadInfo.totalColumn + " " + Constants.SQL_INTEGER + "," +
						DownloadInfo.stateColumn + " " + Constants.SQL_INTEGER + "," +
						DownloadInfo.etagColumn + " " + Constants.SQL_TEXT + "," +
						DownloadInfo.fileNameColumn + " " + Constants.SQL_TEXT + "," +
						DownloadInfo.modeColumn + " " + Constants.SQL_INTEGER + "," +
						DownloadInfo.groupColumn + " " + Constants.SQL_TEXT + " );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Upgrading drops the table with all saved download rows and builds it empty again through
		// onCreate.
		db.execSQL(Constants.SQL_DROP_TABLE + " " + DownloadDao.tableName);
		onCreate(db);
	}
}
