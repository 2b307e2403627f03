/*
 * Keeps in static fields the activities that answer MAIN/LAUNCHER and their package names,
 * refreshed on each getInstance call, which also stores the application context that the file
 * lookups need. containsFile tells whether table "f" holds a download for a channel whose url
 * yields the given file name. Subclasses pass their own SQLiteOpenHelper to read a different
 * database.
 */
package com.elvalia.clone.cache3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvalia.clone.core.dispatch.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The launcher activities and their packages, read from the PackageManager, and the finished
 * downloads recorded in table "f".
 */
public class AppCatalog {

    /**
     * Null until getInstance runs, then the same list object as resolvedApps.
     */
    public static List launcherActivities = null;

    public static final List resolvedApps = new ArrayList();

    public static final Set<String> launcherPackageNames = new HashSet<String>();

    protected static Context context;

    /**
     * Serializes refreshes, so two callers cannot interleave the clear and addAll on the shared
     * collections.
     */
    public static synchronized AppCatalog getInstance(Context ctx) {
        context = ctx.getApplicationContext();
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Refilled in place because the fields are final and subclasses alias the same objects.
        resolvedApps.clear();
        resolvedApps.addAll(ctx.getPackageManager().queryIntentActivities(launcher, 0));
        launcherPackageNames.clear();
        for (Object app : resolvedApps) {
            launcherPackageNames.add(((ResolveInfo) app).activityInfo.packageName);
        }
        launcherActivities = resolvedApps;
        // The returned instance has no state; every result lives in the statics.
        return new AppCatalog();
    }

    public static String getFileName(String url) {
        return com.elvalia.clone.netwatch.util.AppInitializer.getFileName(url);
    }

    public static boolean isNameAbsent(String fileName, int channel) {
        return !containsFile(fileName, channel);
    }

    public static boolean containsFile(String fileName, int channel) {
        // Needs the context set by getInstance.
        return containsFile(new DatabaseHelper(context), fileName, channel);
    }

    /**
     * Looks in table "f" of the database that helper opens, so each grid family reads its own.
     */
    protected static boolean containsFile(SQLiteOpenHelper helper, String fileName, int channel) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = helper.getReadableDatabase();
            // The channel is bound as a string parameter, e.g. channel 3 selects rows whose total
            // column is "3".
            c = db.rawQuery("select " + Constants.URL_COLUMN + " from f where " + Constants.TOTAL_COLUMN + "=?", new String[]{String.valueOf(channel)});
            while (c.moveToNext()) {
                // Rows are compared by the name getFileName derives from their url, not by the url
                // itself, and the first match ends the scan.
                if (getFileName(c.getString(0)).equals(fileName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
        }
        return false;
    }
}
