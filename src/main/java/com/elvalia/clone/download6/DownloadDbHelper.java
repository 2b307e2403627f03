/*
 * Creates and upgrades the SQLite table that holds one row per tracked download. onCreate
 * assembles a CREATE TABLE statement from the column names in DownloadRecord and the SQL keywords
 * in Constants. onUpgrade drops that table and builds it again, so every stored row is lost when
 * the version rises.
 */
package com.elvalia.clone.download6;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvalia.clone.lib.Constants;

class DownloadDbHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this number makes onUpgrade run on existing installs, which empties the table.
	 */
	private static final int DATABASE_VERSION = 3;

	DownloadDbHelper(Context context) {
		super(context, DownloadStore.DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Ten columns: an integer primary key id, then url, file path, progress, total size,
		// status, etag, name, type and label.
		StringBuffer sql = new StringBuffer();
		sql.append(Constants.SQL_CREATE_TABLE).append(" ").append(DownloadStore.TABLE_NAME).append(" ");
		sql.append("(").append(DownloadRecord.COLUMN_ID).append(" ").append(Constants.SQL_TYPE_INTEGER).append(" ").append(Constants.SQL_PRIMARY_KEY).append(",");
		sql.append(DownloadRecord.COLUMN_URL).append(" ").append(Constants.SQL_TYPE_TEXT).append(",");
		sql.append(DownloadRecord.COLUMN_FILE_PATH).append(" ").append(Constants.SQL_TYPE_TEXT).append(",");
		sql.append(DownloadRecord.COLUMN_PROGRESS).append(" ").append(Constants.SQL_TYPE_INTEGER).append(",");
		sql.append(DownloadRecord.COLUMN_TOTAL_SIZE).append(" ").append(Constants.SQL_TYPE_INTEGER).append(",");
		sql.append(DownloadRecord.COLUMN_STATUS).append(" ").append(Constants.SQL_TYPE_INTEGER).append(",");
		sql.append(DownloadRecord.COLUMN_ETAG).append(" ").append(Constants.SQL_TYPE_TEXT).append(",");
		sql.append(DownloadRecord.COLUMN_NAME).append(" ").append(Constants.SQL_TYPE_TEXT).append(",");
		sql.append(DownloadRecord.COLUMN_TYPE).append(" ").append(Constants.SQL_TYPE_INTEGER).append(",");
        sql.append(DownloadRecord.COLUMN_LABEL).append(" ").append(Constants.SQL_TYPE_TEXT).append(" );");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(Constants.SQL_DROP_TABLE + " " + DownloadStore.TABLE_NAME);
		onCreate(db);
	}

}
