/*
 * Stores download records in a SQLite table, with one row per entry key and value, each row also
 * carrying the URL, file path, type and description. Every static method opens a fresh database
 * through DatabaseHelper, runs one query or statement, and closes the cursor and database in
 * finally. Exceptions are logged and swallowed, so callers get an empty map, false or nothing. The
 * methods are synchronized on the class, so only one runs at a time. Most of them and the static
 * handler read appContext, which the constructor sets.
 */
package com.elvalia.clone.download7;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.elvalia.clone.download.common.ApiKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordStore{
	
	/**
	 * Null until a RecordStore is constructed; each new instance replaces it for every static
	 * method and for ServiceHandler.
	 */
	static Context appContext;
	
	/**
	 * Built when the class loads, on the main looper.
	 */
	public static Handler handler = new ServiceHandler();
	
	/**
	 * Only sets the shared context, so the context given last is the one every later static call
	 * uses.
	 */
	public RecordStore(Context context){
		appContext = context;
	}
	
	/**
	 * Binds the URL to the progress query and maps column 0 to column 1 of each row; a repeated
	 * column-0 value keeps the later row. On an exception, the rows read so far are returned,
	 * possibly none.
	 */
	public static synchronized Map<Integer, Integer> getProgress(String url){
		SQLiteDatabase database = null;
		Cursor cursor = null;
		final Map<Integer, Integer> result = new HashMap<>();
		try {
			database = new DatabaseHelper(appContext).getReadableDatabase();
			cursor = database.rawQuery(ApiKeys.SELECT_PROGRESS, new String[]{url});
			while (cursor.moveToNext()) {
				result.put(cursor.getInt(0), cursor.getInt(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Close errors are ignored so the database close below still runs.
			if (cursor != null && !cursor.isClosed()) {
				try{cursor.close();}catch (Exception ex){}
			}
			if (database != null) {
				try{database.close();}catch (Exception ex){}
			}
		}
		return result;
	}
	
	/**
	 * Restores the stored downloads. Mode 1 hands each one to the download service,
	 * mode 2 starts them directly while fewer than three are active.
	 */
	public static synchronized void restoreDownloads(int restoreMode){
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = new DatabaseHelper(appContext).getReadableDatabase();
			String selectQuery = ApiKeys.SELECT_FROM + " " + ApiKeys.TABLE_NAME;
			cursor = database.rawQuery(selectQuery, null);
			List<String> urls = new ArrayList<>();
			List<String> filepaths = new ArrayList<>();
			List<String> descriptions = new ArrayList<>();
			List<Integer> types = new ArrayList<>();

			if (cursor != null){
				while (cursor.moveToNext()){
					String url = cursor.getString(cursor.getColumnIndex(ApiKeys.COLUMN_URL));
					String desc = cursor.getString(cursor.getColumnIndex(ApiKeys.COLUMN_DESCRIPTION));
					String filepath = cursor.getString(cursor.getColumnIndex(ApiKeys.COLUMN_FILEPATH));
					Integer type = cursor.getInt(cursor.getColumnIndex(ApiKeys.COLUMN_TYPE));

					// one entry per download, so the lists stay aligned by index
					if(!urls.contains(url)){
						urls.add(url);
						descriptions.add(desc);
						filepaths.add(filepath);
						types.add(type);
					}
				}
				// The lists are never null here, so only the mode decides; a mode other than 1 or
				// 2 reads the rows but starts nothing.
				if(restoreMode == 1 && urls != null){
					for(int i=0;i<urls.size();i++){
						Intent downloadIntent = new Intent(appContext, DownloadService.class);
						downloadIntent.putExtra(ApiKeys.COLUMN_DESCRIPTION, descriptions.get(i));
						downloadIntent.putExtra(ApiKeys.COLUMN_TYPE, types.get(i));
						downloadIntent.putExtra(ApiKeys.EXTRA_MODE, restoreMode);
						downloadIntent.putExtra(ApiKeys.EXTRA_URL, urls.get(i));
						downloadIntent.putExtra(ApiKeys.EXTRA_FILEPATH, filepaths.get(i));
						appContext.startService(downloadIntent);
					}
				}
				if(restoreMode == 2 && urls != null){
					for(int i=0;i<urls.size();i++){
						// The cache value is an array of URL, file path, type as text and
						// description; an existing entry is kept, not replaced.
						if(ImageLoader.pathCache.get(urls.get(i)) == null){
							ImageLoader.pathCache.put(urls.get(i), new String[]{
								urls.get(i), filepaths.get(i), ""+types.get(i), descriptions.get(i)
							});
						}
						// Checked again for each URL, so a URL is skipped while activeKeys holds
						// three or more; a skipped URL is still cached above but not started.
						if(ImageLoader.activeKeys.size() < 3)
						DownloadStarter.start(urls.get(i), appContext, restoreMode, filepaths.get(i), types.get(i), descriptions.get(i));
					}
					
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				try{cursor.close();}catch (Exception ex){}
			}
			if (database != null) {
				try{database.close();}catch (Exception ex){}
			}
		}

	}

	/**
	 * Uses the caller's context rather than appContext. The values bind to UPDATE_PROGRESS in the
	 * order progress, url, threadId.
	 */
	public static synchronized void updateProgress(final String url, final int threadId, final int progress, final Context context){
		SQLiteDatabase database = null;
		try {
			database = new DatabaseHelper(context).getWritableDatabase();
			database.execSQL(ApiKeys.UPDATE_PROGRESS, new Object[]{progress, url, threadId});
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if (database != null) {
				try{database.close();}catch (Exception ex){}
			}
		}
	}

	/**
	 * Writes one row per map entry, all sharing the same url, filepath, type and description. An
	 * empty map writes no rows.
	 */
	public static synchronized void insertDownload(final String url, final String filepath, final Map<?, ?> entries, final int type, final String description){
		SQLiteDatabase database = null;
		try {
			database = new DatabaseHelper(appContext).getWritableDatabase();
			// A single transaction means an exception on any insert leaves none of this call's
			// rows committed.
			database.beginTransaction();
			try {
				for(Map.Entry<?, ?> media : entries.entrySet()){
					String sql = ApiKeys.INSERT_INTO
						+ " " + ApiKeys.TABLE_NAME + "("       
						+ ApiKeys.COLUMN_URL + "," + ApiKeys.COLUMN_FILEPATH
						+ "," + ApiKeys.COLUMN_ENTRY_KEY +  "," + ApiKeys.COLUMN_ENTRY_VALUE 
						+ "," + ApiKeys.COLUMN_TYPE + "," + ApiKeys.COLUMN_DESCRIPTION +  ApiKeys.INSERT_VALUES;
					database.execSQL(sql,
						new Object[]{url, filepath, media.getKey(), media.getValue(),type,description});
					}
				database.setTransactionSuccessful();
			} finally {
				// In finally, so the transaction ends even on error; it is committed only if
				// setTransactionSuccessful was reached.
				database.endTransaction();
			}
			
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if (database != null) {
				try{database.close();}catch (Exception ex){}
			}
		}
	}

	/**
	 * True when the table holds at least one row for any URL; an error gives false.
	 */
	public static synchronized boolean hasRecords(Context context){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).getReadableDatabase();
			String selectQuery = ApiKeys.SELECT_FROM + " " + ApiKeys.TABLE_NAME;
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToNext()) {
				db.close();
				return true;
			} else {
				return false;
			}
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				try{cursor.close();}catch (Exception ex){}
			}
			if (db != null) {
				try{db.close();}catch (Exception ex){}
			}
		}
	}
	
	/**
	 * Removes every row with this URL, that is, all entry rows insertDownload wrote for it.
	 */
	public static synchronized void deleteRecord(final String url){
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(appContext).getWritableDatabase();
			db.execSQL(ApiKeys.DELETE_FROM + " " + ApiKeys.TABLE_NAME + " " + ApiKeys.WHERE + " " + ApiKeys.COLUMN_URL + "=?", new Object[]{url});
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if (db != null) {
				try{db.close();}catch (Exception ex){}
			}
		}
	}

	/**
	 * Scans the whole table and compares the URL column exactly, returning at the first match.
	 * Rows with a null URL are skipped, so a null argument never matches.
	 */
	public static synchronized boolean containsRecord(final String url){
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = new DatabaseHelper(appContext).getReadableDatabase();
			String selectQuery = ApiKeys.SELECT_FROM + " " + ApiKeys.TABLE_NAME;
			c = db.rawQuery(selectQuery, null);
			while (c.moveToNext()) {
				if(c.getString(c.getColumnIndex(ApiKeys.COLUMN_URL)) != null 
					&& c.getString(c.getColumnIndex(ApiKeys.COLUMN_URL)).equals(url))return true;
			}
			return false;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}finally {
			if (c != null && !c.isClosed()) {
				try{c.close();}catch (Exception ex){}
			}
			if (db != null) {
				try{db.close();}catch (Exception ex){}
			}
		}
	}
	
}
