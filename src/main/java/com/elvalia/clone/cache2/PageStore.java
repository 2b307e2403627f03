/*
 * Stores download progress in SQLite, one row per chunk with a start and end value plus the url,
 * path, service type and title, and reads those rows back to resume or restart downloads. Each
 * method builds its own DatabaseHelper, runs one statement or query, and closes the cursor and
 * database in finally. Exceptions are printed and swallowed, so callers just see false, an empty
 * or partial map, or no effect. All methods are static synchronized on the class, so database
 * calls from different threads run one at a time. Five of the seven methods read the static
 * context, so a PageStore must be constructed before they run.
 */
package com.elvalia.clone.cache2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.elvalia.clone.service2.common.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageStore {

    /**
     * Shared with StoreMessageHandler, which reads it when handling messages; set only by the
     * constructor.
     */
    static Context context;
    /**
     * Runs on the main looper, whichever thread first loads this class.
     */
    public static Handler handler = new StoreMessageHandler();

    public PageStore(Context context){
        // Writes the shared static field, so each new instance replaces the context used by every
        // static method.
        this.context = context;
    }

    /**
     * Uses the context passed in rather than the static field, so it works before any PageStore
     * exists.
     */
    public synchronized static void insertPage(final String url, final int page, final int state, final Context context){
        SQLiteDatabase db = null;
        try{
            DatabaseHelper helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            // The arguments bind in the order state, url, page, which must match the placeholder
            // order inside Constants.UPDATE_PAGE.
            db.execSQL(Constants.UPDATE_PAGE , new Object[]{state, url, page});
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            // A failure while closing is ignored so it cannot hide the result of the statement.
            if(db != null) {try {db.close();}catch(Exception e){}}
        }
    }

    /**
     * Only the first row read for each url supplies its title, path and download type; later rows
     * for that url are skipped. Any other source reads the rows and starts nothing.
     */
    public synchronized static void dispatchRows(int source){
        SQLiteDatabase db = null;
        Cursor c = null;
        try{
            DatabaseHelper helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            // Reads every row of the table; the loop below reduces them to one entry per url.
            c = db.rawQuery(Constants.SELECT_ALL_FROM + " " + Constants.TABLE_NAME, null);
            List<String> url = new ArrayList<String>();
            List<String> path = new ArrayList<String>();
            List<String> title = new ArrayList<String>();
            List<Integer> downloadTypes = new ArrayList<Integer>();
            // Returning here still runs the finally block, which closes the database.
            if(c == null ){
                return;
            }
            while (c.moveToNext()) {
                String rowUrl = c.getString(c.getColumnIndex(Constants.COLUMN_URL));
                // the lists are read by index together, so they only grow once per url
                boolean newUrl = !url.contains(rowUrl);
                if(newUrl){
                    url.add(rowUrl);
                }
                String rowTitle = c.getString(c.getColumnIndex(Constants.COLUMN_TITLE));
                if(newUrl){
                    title.add(rowTitle);
                }
                String rowPath = c.getString(c.getColumnIndex(Constants.COLUMN_PATH));
                if(newUrl){
                    path.add(rowPath);
                }
                int rowDownloadType = c.getInt(c.getColumnIndex(Constants.COLUMN_SERVICE));
                if(newUrl){
                    downloadTypes.add(rowDownloadType);
                }
            }
            // 1: hand every stored download to the service again
            if(source == 1){
                if(url != null && url.size() > 0){
                    for(int i=0;i<url.size();i++){
                        Intent service = new Intent(context, DownloadService.class);
                        service.putExtra(Constants.COLUMN_TITLE, title.get(i));
                        service.putExtra(Constants.COLUMN_SERVICE, downloadTypes.get(i));
                        service.putExtra(Constants.EXTRA_SOURCE, source);
                        service.putExtra(Constants.EXTRA_URL, url.get(i));
                        service.putExtra(Constants.EXTRA_PATH, path.get(i));
                        // One service start per distinct url, carrying the values from that url's
                        // first row.
                        context.startService(service);
                    }
                }
            }
            // 2: queue stored downloads and start them while fewer than three are active
            if(source == 2){
                if(url != null && url.size() > 0){
                    for(int i=0;i<url.size();i++){
                        // A url already queued keeps its earlier entry; the array holds url, path,
                        // download type as text, then title.
                        if(ImageLoader.queuedRequests.get(url.get(i)) == null){
                            ImageLoader.queuedRequests.put(url.get(i), new String[]{url.get(i), path.get(i), downloadTypes.get(i)+"", title.get(i)});
                        }
                        // Checked again for each url, so a url not already running is started only
                        // while fewer than three urls are active, queued or not.
                        if(ImageLoader.activeUrls.size() < 3 && !ImageLoader.activeUrls.contains(url.get(i))){
                            DownloadStarter.startDownload(url.get(i), context, source, path.get(i), downloadTypes.get(i), title.get(i));
                        }
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(c != null && !c.isClosed()) { try { c.close();}catch (Exception e){}}
            if(db != null){try {db.close();}catch(Exception e){}}
        }
    }

    /**
     * Writes one row per map entry, with the key in the start column and the value in the end
     * column; {0=49, 50=99} becomes two rows.
     */
    public synchronized static void insertPages(final String url, final String path, final Map<Integer, Integer> chunkProgress,
                                                final int service, final String title){
        SQLiteDatabase db = null;
        try{
            DatabaseHelper helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            // With the transaction, either all chunk rows are written or none are.
            db.beginTransaction();
            try {
                for (Map.Entry<Integer,Integer> entry : chunkProgress.entrySet()) {
                    db.execSQL(Constants.INSERT_INTO + " " + Constants.TABLE_NAME + "(" + Constants.COLUMN_URL + "," + Constants.COLUMN_PATH + "," + Constants.COLUMN_START + "," + Constants.COLUMN_END + "," + Constants.COLUMN_SERVICE + "," + Constants.COLUMN_TITLE + Constants.VALUES_CLAUSE,
                            new Object[]{url, path, entry.getKey(), entry.getValue(), service, title});
                }
                // If any insert throws before this line, endTransaction rolls back the rows
                // already written. An empty map commits nothing.
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(db != null) {try {db.close();}catch(Exception e){}}
        }
    }

    /**
     * Returns start mapped to end for each row of the url; rows (0,99) and (100,199) give {0=99,
     * 100=199}.
     */
    public synchronized static Map queryPages(final String url){
        SQLiteDatabase db = null;
        Cursor c = null;
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        try{
            DatabaseHelper helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            // The loop below reads columns 0 and 1, so Constants.SELECT_RANGES_BY_URL must select
            // start then end in that order.
            c = db.rawQuery(Constants.SELECT_RANGES_BY_URL, new String[]{url});
            while (c.moveToNext()) {
                int startByte = c.getInt(0);
                int endByte = c.getInt(1);
                // If two rows share a start value, the row read later replaces the earlier end.
                map.put(startByte, endByte);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(c != null && !c.isClosed()) { try { c.close();}catch (Exception e){}}
            if(db != null) {try {db.close();}catch(Exception e){}}
        }
        // On an exception this still returns whatever rows were read before it, possibly none.
        return map;
    }

    public synchronized static void deletePage(final String url){
        SQLiteDatabase db = null;
        try{
            DatabaseHelper helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            // Removes every chunk row for the url in one statement.
            db.execSQL(Constants.DELETE_FROM + " " + Constants.TABLE_NAME + " " +
                    Constants.WHERE + " " + Constants.COLUMN_URL + "=?", new String[]{url});
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if (db != null){ try { db.close();}catch (Exception e){}}
        }
    }
    /**
     * Uses the context passed in, so it does not depend on a PageStore having been constructed.
     */
    public synchronized static boolean hasAnyPage(Context context){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(Constants.SELECT_ALL_FROM + " " + Constants.TABLE_NAME, null);
            // Reading a single row is enough to answer; the query fetches nothing beyond what
            // moveToNext needs.
            if(cursor.moveToNext()){
                db.close();
                return true;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor != null && !cursor.isClosed()) { try { cursor.close();}catch (Exception e){}}
            if(db != null) {try {db.close();}catch(Exception e){}}
        }
        // Reached for an empty table or after an exception.
        return false;
    }

    /**
     * Scans every row and compares urls in Java instead of filtering in SQL.
     */
    public synchronized static boolean containsPage(final String url){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(Constants.SELECT_ALL_FROM + " " + Constants.TABLE_NAME, null);
            while(cursor.moveToNext()){
                String rowUrl = cursor.getString(cursor.getColumnIndex(Constants.COLUMN_URL));
                // A null url argument never matches, because equals returns false for null.
                if(rowUrl != null && rowUrl.equals(url)){
                    return true;
                }
            }
            return false;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor != null && !cursor.isClosed()) { try { cursor.close();}catch (Exception e){}}
            if(db != null) {try {db.close();}catch(Exception e){}}
        }
        // Reached only when the query or scan throws.
        return false;
    }
}
