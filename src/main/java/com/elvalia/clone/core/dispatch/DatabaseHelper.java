/*
 * Creates the SQLite schema behind the download records: the table named by Constants.TABLE_NAME
 * and a table named f with the same six columns (three text, three integer). Through
 * DownloadStore, DownloadJob keeps in-progress part offsets in the first table and writes finished
 * downloads to f.
 */
package com.elvalia.clone.core.dispatch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvalia.clone.cache3.Constants;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Schema version is fixed at 1, so onUpgrade runs only when this number is raised.
        super(context, Constants.DATABASE_NAME, null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = Constants.CREATE_TABLE + " " + Constants.TABLE_NAME
                + Constants.OPEN_PAREN + Constants.ID_COLUMN + " " + Constants.TEXT_TYPE + Constants.URL_COLUMN + " " + Constants.TEXT_TYPE + Constants.LABEL_COLUMN + " " + Constants.TEXT_TYPE + Constants.STATUS_COLUMN + " " + Constants.INTEGER_TYPE + "," + Constants.TOTAL_COLUMN + " " + Constants.INTEGER_TYPE + "," + Constants.DOWNLOADED_COLUMN + " " + Constants.INTEGER_TYPE + ")";
        String createTableF = Constants.CREATE_TABLE + " f" + Constants.OPEN_PAREN + Constants.ID_COLUMN + " " + Constants.TEXT_TYPE + Constants.URL_COLUMN + " " + Constants.TEXT_TYPE + Constants.LABEL_COLUMN + " " + Constants.TEXT_TYPE + Constants.STATUS_COLUMN + " " + Constants.INTEGER_TYPE + "," + Constants.TOTAL_COLUMN + " " + Constants.INTEGER_TYPE + "," + Constants.DOWNLOADED_COLUMN + " " + Constants.INTEGER_TYPE + ")";
        db.execSQL(createTable);
        db.execSQL(createTableF);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards the rows of the main table and then rebuilds the schema through
        // onCreate.
        db.execSQL(Constants.DROP_TABLE + " " + Constants.TABLE_NAME);
        onCreate(db);
    }

}
