/*
 * Creates, at schema version 1, the SQLite table whose columns hold a URL, pref key and file name
 * as text and a segment, downloaded count and request code as integers.
 */
package com.elvalia.clone.download7;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvalia.clone.network.util.ApiKeys;

public class DatabaseHelper
extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, ApiKeys.DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(ApiKeys.SQL_CREATE_TABLE + " " + ApiKeys.TABLE_NAME + ApiKeys.SQL_COLUMNS_START + ApiKeys.COLUMN_URL + " " + ApiKeys.SQL_TEXT_COLUMN_TYPE + ApiKeys.COLUMN_PREF_KEY + " " + ApiKeys.SQL_TEXT_COLUMN_TYPE + ApiKeys.COLUMN_FILE_NAME + " " + ApiKeys.SQL_TEXT_COLUMN_TYPE + ApiKeys.COLUMN_SEGMENT + " " + ApiKeys.SQL_INTEGER_COLUMN_TYPE + "," + ApiKeys.COLUMN_DOWNLOADED + " " + ApiKeys.SQL_INTEGER_COLUMN_TYPE + "," + ApiKeys.COLUMN_REQUEST_CODE + " " + ApiKeys.SQL_INTEGER_COLUMN_TYPE + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any version change drops the table with all its rows and recreates it empty through
        // onCreate, so no stored row survives an upgrade.
        database.execSQL(ApiKeys.SQL_DROP_TABLE + " " + ApiKeys.TABLE_NAME);
        this.onCreate(database);
    }
}
