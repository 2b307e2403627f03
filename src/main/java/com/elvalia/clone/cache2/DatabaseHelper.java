/*
 * Creates the SQLite table for download records, with one column per name from Constants: three of
 * text type followed by three of integer type. The schema is version 1. An upgrade drops the table
 * and builds it again, so every stored row is lost.
 */
package com.elvalia.clone.cache2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvalia.clone.service2.util.Constants;

public class DatabaseHelper extends SQLiteOpenHelper {

   public DatabaseHelper(Context context) {
      super(context, Constants.DATABASE_NAME, null, 1);
   }

   @Override
   public void onCreate(SQLiteDatabase database) {
      // The column list is built by concatenating strings from Constants, so the SQL is only valid
      // if those constants supply the separators and brackets.
      database.execSQL(Constants.CREATE_TABLE + " " + Constants.TABLE_NAME + Constants.COLUMNS_START + 
                   Constants.COLUMN_URL + " " + Constants.TEXT_TYPE + 
                   Constants.COLUMN_PREF_KEY + " " + Constants.TEXT_TYPE + 
                   Constants.COLUMN_FILE_NAME + " " + Constants.TEXT_TYPE + 
                   Constants.COLUMN_THREAD_ID + " " + Constants.INTEGER_TYPE + "," + 
                   Constants.COLUMN_DOWNLOADED + " " + Constants.INTEGER_TYPE + "," + 
                   Constants.COLUMN_DOWNLOAD_TYPE + " " + Constants.INTEGER_TYPE + ")");
   }

   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      // The table must be dropped before onCreate runs again, because onCreate issues a plain
      // create statement.
      database.execSQL(Constants.DROP_TABLE + " " + Constants.TABLE_NAME);
      this.onCreate(database);
   }
}
