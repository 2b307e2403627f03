/*
 * Opens the downloads database and creates two tables with the same columns: the one named by
 * Constants.TABLE_NAME, and one literally named "f". FileDownloader writes a row into the main
 * table while a download runs and into "f" once the file is complete.
 */
package com.elvalia.clone.download4;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvalia.clone.common.Constants;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // The schema version is fixed at 1; onUpgrade runs only when this number is raised.
        super(context, Constants.DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createQuery = Constants.CREATE_TABLE + " " +
                Constants.TABLE_NAME + Constants.SQL_OPEN_PAREN +
                Constants.COLUMN_ID + " " + Constants.SQL_INTEGER +
                Constants.COLUMN_SEGMENT + " " + Constants.SQL_INTEGER +
                Constants.KEY_TITLE + " " + Constants.SQL_INTEGER +
                Constants.KEY_ID + " " + Constants.SQL_TEXT + "," +
                Constants.COLUMN_URL + " " + Constants.SQL_TEXT + "," +
                Constants.COLUMN_PACKAGE + " " + Constants.SQL_TEXT +
                ")";

        db.execSQL(createQuery);

        // The "f" table matches the main table's layout, so DownloadDatabase.insertEntries can
        // write the same entry into either table by name.
        db.execSQL(Constants.CREATE_TABLE + " f" + Constants.SQL_OPEN_PAREN
                + Constants.COLUMN_ID + " " + Constants.SQL_INTEGER +
                Constants.COLUMN_SEGMENT + " " + Constants.SQL_INTEGER +
                Constants.KEY_TITLE + " " + Constants.SQL_INTEGER +
                Constants.KEY_ID + " " + Constants.SQL_TEXT + "," +
                Constants.COLUMN_URL + " " + Constants.SQL_TEXT + "," +
                Constants.COLUMN_PACKAGE + " " + Constants.SQL_TEXT +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the main table is dropped here before onCreate runs both create statements again.
        db.execSQL(Constants.SQL_DROP_TABLE + " " + Constants.TABLE_NAME);
        onCreate(db);
    }
}
