/*
 * A lazily created, process-wide singleton that writes ints into the private preferences file
 * named Constants.PREFS_NAME followed by "_saved".
 */
package com.elvalia.clone.service2;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvalia.clone.service2.util.Constants;

public class PositionSaver {
    private static PositionSaver instance;
    private SharedPreferences preferences;

    private PositionSaver(Context context) {
        preferences = context.getSharedPreferences(Constants.PREFS_NAME + "_saved", Context.MODE_PRIVATE);
    }

    /**
     * The application context is kept, so the singleton never holds an activity; the first
     * caller's context is the one used.
     */
    public static synchronized PositionSaver getInstance(Context context) {
        if (instance == null)
            instance = new PositionSaver(context.getApplicationContext());
        return instance;
    }

    public void save(String key, int value) {
        // commit writes synchronously and blocks the caller until the file is saved.
        preferences.edit().putInt(key, value).commit();
    }
}
