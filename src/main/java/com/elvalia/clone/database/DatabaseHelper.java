/*
 * Creates the SQLite table, at schema version 1, that holds download records with url, folder,
 * name, notification id, thread id and downloaded-byte columns.
 */
package com.elvalia.clone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvalia.clone.netwatch.util.Constants;

public class DatabaseHelper extends SQLiteOpenHelper
{
  public DatabaseHelper(Context context)
  {
    // Raising this version number runs onUpgrade.
    super(context, Constants.DATABASE_NAME, null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase database)
  {
    database.execSQL(Constants.SQL_CREATE_TABLE + " " + Constants.TABLE_NAME + Constants.SQL_COLUMNS_START + Constants.COLUMN_URL + " " + Constants.SQL_TEXT_TYPE + Constants.COLUMN_FOLDER + " " + Constants.SQL_TEXT_TYPE + Constants.COLUMN_NAME + " " + Constants.SQL_TEXT_TYPE + Constants.COLUMN_NOTIFICATION_ID + " " + Constants.SQL_INTEGER_TYPE + "," + Constants.COLUMN_THREAD_ID + " " + Constants.SQL_INTEGER_TYPE + "," + Constants.COLUMN_DOWNLOADED + " " + Constants.SQL_INTEGER_TYPE + ")");
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    // Any version change drops the table, and all saved download progress with it, before
    // recreating it.
    database.execSQL(Constants.SQL_DROP_TABLE + " " + Constants.TABLE_NAME);
    onCreate(database);
  }
}
