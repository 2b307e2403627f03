/*
 * Opens and creates the download database used by DownloadDao at schema version 3. onCreate builds
 * the table from DownloadItem's column names and the SQL words held in Constants. onUpgrade drops
 * and rebuilds the table, so saved downloads are lost whenever the version number rises.
 */
package com.elvalia.clone.l.b;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DownloadDbHelper extends SQLiteOpenHelper
{
    DownloadDbHelper(Context context) {
        // Raising 3 makes existing installs run onUpgrade, which empties the table; the null
        // factory selects the default cursor.
        super(context, DownloadDao.DATABASE_NAME, null, 3);
    }

    public void onCreate(SQLiteDatabase database)
    {
        // The id column gets the TYPE_INTEGER and PRIMARY_KEY words; DownloadDao never writes it.
        String createTableQuery = com.elvalia.clone.l.Constants.CREATE_TABLE + " " + DownloadDao.TABLE_NAME
                + " ("
                + DownloadItem.COLUMN_ID + " " + com.elvalia.clone.l.Constants.TYPE_INTEGER + " " + 
com.elvalia.clone.l.Constants.PRIMARY_KEY + ","
                + DownloadItem.COLUMN_URL + " " + com.elvalia.clone.l.Constants.TYPE_TEXT + ","
                + DownloadItem.COLUMN_PATH + " " + com.elvalia.clone.l.Constants.TYPE_TEXT + ","
                + DownloadItem.COLUMN_DOWNLOADED + " "
                + com.elvalia.clone.l.Constants.TYPE_INTEGER + ","
                + DownloadItem.COLUMN_TOTAL + " " + com.elvalia.clone.l.Constants.TYPE_INTEGER + ","
                + DownloadItem.COLUMN_STATUS + " " + com.elvalia.clone.l.Constants.TYPE_INTEGER + ","
                + DownloadItem.COLUMN_ETAG + " " + com.elvalia.clone.l.Constants.TYPE_TEXT + ","
                + DownloadItem.COLUMN_EXTRA + " "
                + com.elvalia.clone.l.Constants.TYPE_TEXT + ","
                + DownloadItem.COLUMN_TYPE + " " + com.elvalia.clone.l.Constants.TYPE_INTEGER + ","
                + DownloadItem.COLUMN_TAG + " " + com.elvalia.clone.l.Constants.TYPE_TEXT
                + " );";

        database.execSQL(createTableQuery);
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        // Both version numbers are ignored, so any upgrade discards every row.
        database.execSQL(com.elvalia.clone.l.Constants.DROP_TABLE + " " + DownloadDao.TABLE_NAME);
        onCreate(database);
    }
}
