/*
 * Stores download entries in one SQLite table reached through DatabaseHelper, and turns them into
 * downloads. insertEntries writes rows for a url, dispatchItems reads them back and hands each
 * distinct url to DownloadService or DownloadLauncher, updateStatus records progress, and
 * deleteRecord removes a url's rows. Every public method is static synchronized on the class, so
 * calls run one at a time. Each call opens its own connection, closes it in a finally block, and
 * prints any exception instead of throwing it. Most methods read the static appContext, so a
 * DatabaseManager must be constructed before they run.
 */
package com.elvalia.clone.database;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.elvalia.clone.netwatch.config.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatabaseManager {
    /**
     * Shared with MessageHandler. It stays null until the first constructor call, and each later
     * construction replaces it.
     */
    static Context appContext;

    public DatabaseManager(Context context)
    {
        appContext = context;
    }

    /**
     * Maps column 0 to column 1 of the rows for url. A repeated key keeps the last row's
     * value. On any error the rows read so far are returned, possibly an empty map, never null.
     */
    public static synchronized Map queryIdMap(String url)
    {
        SQLiteDatabase db = null;
        Cursor dbCursor = null;
        Map map = new HashMap();
        try {
            // A fresh helper and connection are opened per call, so no connection is held between
            // calls.
            db = new DatabaseHelper(appContext).getReadableDatabase();
            dbCursor = db.rawQuery(Constants.SQL_SELECT_ID_MAP, new String[]{url});
            while (dbCursor.moveToNext()) {
                // Keys and values are autoboxed to Integer. For example, rows (5,100) and (5,200)
                // give {5=200}.
                int key = dbCursor.getInt(0);
                int value = dbCursor.getInt(1);
                map.put(key, value);
            }
        }
        catch (Exception e)
        {
            // A failure and a url with no rows both end with an empty map, so the caller cannot
            // tell them apart.
            e.printStackTrace();
        }
        finally
        {
            // The cursor is closed before its database. Each close has its own try so that one
            // failure does not skip the other.
            if(dbCursor!= null && !dbCursor.isClosed())
            {
                try{
                    dbCursor.close();
                }
                catch (Exception e)
                {

                }
            }

            if(db!= null)
            {
                try{
                    db.close();
                }
                catch (Exception e)
                {

                }
            }
        }
        return map;
    }

    /**
     * Reads every row and dispatches one download per distinct url. Mode 1 starts a
     * DownloadService per url. Mode 2 queues and starts downloads directly. Any other
     * mode reads the table but dispatches nothing.
     */
    public static synchronized void dispatchItems(int requestMode)
    {

        SQLiteDatabase db = null;
        Cursor dbCursor = null;
        try {
            db = new DatabaseHelper(appContext).getReadableDatabase();
            // No bind arguments are passed, so this reads the whole table.
            dbCursor = db.rawQuery(Constants.SQL_SELECT_ALL + " " + Constants.TABLE_NAME, null);
            // Parallel lists: index i describes the i-th distinct url
            List<String> urlCollection = new ArrayList<String>();
            List<String> nameCollection = new ArrayList<String>();
            List<String> pathCollection = new ArrayList<String>();
            List<Integer> assetMode = new ArrayList<Integer>();
            if(dbCursor!= null)
            {
                while (dbCursor.moveToNext()) {

                    String url = dbCursor.getString(dbCursor.getColumnIndex(Constants.COLUMN_URL));
                    // isNewUrl is computed once per row, so all four lists grow together and the
                    // first row for a url wins. For example, rows (u1,pathA), (u1,pathB) and
                    // (u2,pathC) give urls [u1,u2] and paths [pathA,pathC]. Because contains scans
                    // the list, the loop is quadratic in the row count.
                    boolean isNewUrl = !urlCollection.contains(url);
                    if(isNewUrl)
                    {
                        urlCollection.add(url);
                    }
                    String path = dbCursor.getString(dbCursor.getColumnIndex(Constants.COLUMN_PATH));
                    if(isNewUrl)
                    {
                        pathCollection.add(path);
                    }
                    String name = dbCursor.getString(dbCursor.getColumnIndex(Constants.COLUMN_NAME));
                    if(isNewUrl)
                    {
                        nameCollection.add(name);
                    }
                    int mode =  dbCursor.getInt(dbCursor.getColumnIndex(Constants.COLUMN_MODE));
                    if(isNewUrl)
                    {
                        assetMode.add(mode);
                    }
                }
                if(requestMode == 1)
                {
                    if(urlCollection != null)
                    {
                        for(int i = 0; i<urlCollection.size(); i++)
                        {
                            // One service start per distinct url. The intent carries both the
                            // stored row mode (COLUMN_MODE) and the caller's requestMode
                            // (EXTRA_MODE).
                            Intent serviceIntent = new Intent(appContext,DownloadService.class);

                            serviceIntent.putExtra(Constants.COLUMN_PATH,pathCollection.get(i));
                            serviceIntent.putExtra(Constants.COLUMN_MODE,assetMode.get(i));
                            serviceIntent.putExtra(Constants.EXTRA_MODE, requestMode);
                            serviceIntent.putExtra(Constants.EXTRA_URL, urlCollection.get(i));
                            serviceIntent.putExtra(Constants.EXTRA_NAME, nameCollection.get(i));
                            appContext.startService(serviceIntent);
                        }
                    }

                }
                if(requestMode == 2)
                {
                    if(urlCollection != null)
                    {
                        for(int i = 0; i<urlCollection.size(); i++)
                        {
                            // Only the first queue entry for a url is kept. The array holds url,
                            // name, mode as text, and path, in that order.
                            if(ImageLoader.pendingDownloads.get(urlCollection.get(i)) == null)
                            {
                                ImageLoader.pendingDownloads.put(urlCollection.get(i),new String[]{urlCollection.get(i)
                                        ,nameCollection.get(i),""+assetMode.get(i),pathCollection.get(i)});
                            }
                            // The size is checked again for each url. A url that reaches this
                            // check while activeUrls holds 3 or more stays only in
                            // pendingDownloads.
                            if(ImageLoader.activeUrls.size() < 3)
                            {
                                DownloadLauncher.startDownload(urlCollection.get(i), appContext, requestMode, nameCollection.get(i),assetMode.get(i),pathCollection.get(i));
                            }
                        }
                    }

                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(dbCursor!= null && !dbCursor.isClosed())
            {
                try{
                    dbCursor.close();
                }
                catch (Exception e)
                {

                }
            }

            if(db!= null)
            {
                try{
                    db.close();
                }
                catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * Sets the downloaded count on the row matching both url and threadId. It uses the passed
     * context rather than appContext.
     */
    public static synchronized void updateStatus(String url,int threadId, int downloaded, Context context)
    {
        SQLiteDatabase db = null;
        try
        {

            db = new DatabaseHelper(context).getWritableDatabase();
            // Binds downloaded, url, threadId in that order; the placeholders in SQL_UPDATE_STATUS
            // must follow the same order.
            db.execSQL(Constants.SQL_UPDATE_STATUS,new Object[]{downloaded,url,threadId});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(db!= null)
            {
                try{
                    db.close();
                }
                catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * Inserts one row per map entry, all sharing url, folder, id and name. An empty map inserts
     * nothing.
     */
    public static synchronized void insertEntries(String url, String folder, Map map, int notificationId,String name)
    {
        SQLiteDatabase db = null;
        try
        {
            db = new DatabaseHelper(appContext).getWritableDatabase();
            // All rows for the map go in one transaction. An exception before
            // setTransactionSuccessful makes endTransaction roll back every row, and the outer
            // catch then prints it.
            db.beginTransaction();
            try {

                for (Map.Entry pair : (Set<Map.Entry>) map.entrySet()) {

                    // The statement is bound with six arguments below, so Constants.SQL_VALUES_END
                    // must close the column list and supply six placeholders in column order.
                    String insertSql = Constants.SQL_INSERT_INTO + " " + Constants.TABLE_NAME + "("+Constants.COLUMN_URL + "," +Constants.COLUMN_NAME+ "," + Constants.COLUMN_KEY + "," + Constants.COLUMN_VALUE
                            + "," + Constants.COLUMN_MODE + "," + Constants.COLUMN_PATH + Constants.SQL_VALUES_END;

                    // Bound in column order: url, then folder into COLUMN_NAME, the entry key and
                    // value, notificationId into COLUMN_MODE, and name into COLUMN_PATH.
                    // dispatchItems reads these columns back as name, mode and path.
                    db.execSQL(insertSql, new Object[]{url ,folder,pair.getKey(), pair.getValue(), notificationId, name});
                }

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(db!= null)
            {
                try{
                    db.close();
                }
                catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * Returns true when the table has at least one row, and false when it is empty or the query
     * fails. It uses the passed context.
     */
    public static synchronized boolean hasRows(Context context)
    {
        SQLiteDatabase db = null;
        Cursor dbCursor = null;
        try {
        db = new DatabaseHelper(context).getReadableDatabase();
           dbCursor = db.rawQuery(Constants.SQL_SELECT_ALL + " " + Constants.TABLE_NAME, null);
            // Only the first row is needed to answer.
            if(dbCursor.moveToNext()) {
                db.close();
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(dbCursor!= null && !dbCursor.isClosed())
            {
                try{
                    dbCursor.close();
                }
                catch (Exception e)
                {

                }
            }
            if(db!= null)
            {
                try{
                    db.close();
                }
                catch (Exception e)
                {

                }
            }
        }
        return false;
    }


    public static synchronized void deleteRecord(String url)
    {
        SQLiteDatabase db = null;
        try
        {
            db = new DatabaseHelper(appContext).getWritableDatabase();
            // Removes every row for the url in one statement, whatever its key or thread id.
            db.execSQL(Constants.SQL_DELETE + " " + Constants.TABLE_NAME + " " + Constants.SQL_WHERE + " " + Constants.COLUMN_URL + "=?",new Object[]{url});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(db!= null)
            {
                try{
                    db.close();
                }
                catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * Compares urls in Java over the whole table. A null url never matches, and a row with a
     * null url is skipped.
     */
    public static synchronized boolean exists(String url)
    {
        SQLiteDatabase db = null;
        Cursor dbCursor = null;
        try
        {
            db = new DatabaseHelper(appContext).getReadableDatabase();
            dbCursor = db.rawQuery(Constants.SQL_SELECT_ALL + " " + Constants.TABLE_NAME, null);
           // A full table scan. The early return below still runs the finally block, so the cursor
           // and database are closed.
           while(dbCursor.moveToNext())
            {
                String rowUrl = dbCursor.getString(dbCursor.getColumnIndex(Constants.COLUMN_URL));
                if(rowUrl != null && rowUrl.equals(url))
                {
                    return true;
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(dbCursor!= null && !dbCursor.isClosed())
            {
                try{
                    dbCursor.close();
                }
                catch (Exception e)

                {

                }
            }
            if(db!= null)
            {
                try{
                    db.close();
                }
                catch (Exception e)
                {

                }
            }
        }
        // Reached when no row matches or the query throws.
        return false;
    }

    /**
     * Created when the class is first initialised, on the main Looper.
     */
    public static Handler handler = new MessageHandler();

}
