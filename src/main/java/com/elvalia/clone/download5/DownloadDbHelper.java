/*
 * Creates the download database schema: two tables with the same six columns built from
 * AppConstants strings. One table is named AppConstants.TABLE_NAME and the other is named f. These
 * are the same two names FileDownloader passes as the last argument of
 * DownloadStore.insertRecords.
 */
package com.elvalia.clone.download5;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvalia.clone.cache.AppConstants;

public class DownloadDbHelper extends SQLiteOpenHelper
{
    public DownloadDbHelper(Context context)
    {
        // Schema version 1; raising this number makes SQLiteOpenHelper call onUpgrade on existing
        // databases.
        super(context, AppConstants.DATABASE_NAME, null, 1);
    }

    public void onCreate(SQLiteDatabase db)
    {
    	StringBuilder sb = new StringBuilder();
    	// The SQL text is entirely concatenated from AppConstants, so its validity depends on how
    	// COLUMN_PREFIX and COLUMN_TYPE are spelled. Every separator appended here is part of that
    	// contract.
    	sb.append(AppConstants.CREATE_TABLE).append(" ").append(AppConstants.TABLE_NAME).append(AppConstants.OPEN_PAREN);
    	sb.append(AppConstants.COLUMN_ID).append(" ").append(AppConstants.COLUMN_PREFIX).append(AppConstants.COLUMN_URL).append(" ").append(AppConstants.COLUMN_PREFIX).append(AppConstants.COLUMN_TITLE).append(" ").append(AppConstants.COLUMN_PREFIX).append(AppConstants.COLUMN_CATEGORY).append(" ").append(AppConstants.COLUMN_TYPE).append(",");
    	sb.append(AppConstants.COLUMN_STATUS).append(" ").append(AppConstants.COLUMN_TYPE).append(",");
    	sb.append(AppConstants.COLUMN_PATH).append(" ").append(AppConstants.COLUMN_TYPE).append(")");
    	
    	db.execSQL(sb.toString());
    	
    	sb = new StringBuilder();
    	// The second table is named literally f and repeats the first table's column definitions
    	// exactly.
    	sb.append(AppConstants.CREATE_TABLE).append(" f").append(AppConstants.OPEN_PAREN);
    	sb.append(AppConstants.COLUMN_ID).append(" ").append(AppConstants.COLUMN_PREFIX).append(AppConstants.COLUMN_URL).append(" ").append(AppConstants.COLUMN_PREFIX).append(AppConstants.COLUMN_TITLE).append(" ").append(AppConstants.COLUMN_PREFIX).append(AppConstants.COLUMN_CATEGORY).append(" ").append(AppConstants.COLUMN_TYPE).append(",");
    	sb.append(AppConstants.COLUMN_STATUS).append(" ").append(AppConstants.COLUMN_TYPE).append(",");
    	sb.append(AppConstants.COLUMN_PATH).append(" ").append(AppConstants.COLUMN_TYPE).append(")");
    	
    	db.execSQL(sb.toString());
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	// Upgrading discards every row in TABLE_NAME and then rebuilds the schema through
    	// onCreate.
    	db.execSQL(AppConstants.DROP_TABLE + " " + AppConstants.TABLE_NAME);
        onCreate(db);
    }
}
