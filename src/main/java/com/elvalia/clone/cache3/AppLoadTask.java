/*
 * onPreExecute records connectivity on the UI thread, doInBackground downloads and parses the
 * catalogue off it, and onPostExecute picks one of four outcomes from the result, the online flag
 * and whether a url was given. Subclasses override only toItem, show, hideLoading and handler, so
 * the reading, error and retry logic stays in one place. The params array comes from the
 * constructor; the arguments passed to execute are ignored.
 */
package com.elvalia.clone.cache3;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.elvalia.clone.core.model.AppItem;
import com.elvalia.clone.core.view.ActivityHolder;
import com.elvalia.clone.core.view.AppListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the catalogue at params[0], one row a line, fields split by tabs in AppItem's order, and
 * shows it. Offline the network error shows; an unreadable or malformed catalogue is tried again
 * by message 5. Without a catalogue url only the spinner goes.
 */
public class AppLoadTask extends AsyncTask<String, Void, List> {

    private final Activity activity;
    private final AppListView view;
    private final String[] params;
    /**
     * Set in onPreExecute, before doInBackground reads it.
     */
    private boolean online;

    public AppLoadTask(Activity activity, AppListView view, String[] params) {
        this.activity = activity;
        this.view = view;
        this.params = params;
    }

    /**
     * The rows of the catalogue at url, each split into its fields; null when it cannot be read.
     */
    private static List<String[]> readRows(String url) {
        List<String[]> rows = new ArrayList<String[]>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
            try {
                // Blank lines are skipped; the -1 limit keeps trailing empty fields, so "a\tb\t\t"
                // splits into four fields instead of two.
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.trim().length() > 0) {
                        rows.add(line.split("\t", -1));
                    }
                }
            } finally {
                in.close();
            }
            return rows;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a malformed url, discards the partial rows and gives null.
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        online = AppConfig.isNetworkAvailable(activity);
    }

    /**
     * One catalogue row as the row model of this screen.
     */
    protected Object toItem(String[] row) {
        AppItem app = new AppItem();
        app.url = row[0];
        app.id = Integer.parseInt(row[1].trim());
        app.iconUrl = row[2];
        app.name = row[3];
        app.fallbackName = row[4];
        app.packageName = row[5];
        app.type = Integer.parseInt(row[6].trim());
        return app;
    }

    protected void show(List apps) {
        view.setApps(apps);
        view.showContent();
    }

    protected void hideLoading() {
        view.hideLoading();
    }

    protected Handler handler() {
        return ActivityHolder.mainHandler;
    }

    @Override
    protected List doInBackground(String... unused) {
        // Offline, or with no url, there is no network access at all.
        List<String[]> rows = online && params[0] != null ? readRows(params[0]) : null;
        if (rows == null) {
            return null;
        }
        List apps = new ArrayList();
        try {
            for (String[] row : rows) {
                apps.add(toItem(row));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        return apps;
    }

    @Override
    protected void onPostExecute(List apps) {
        // A non-null list, even an empty one, is shown and followed by message 2. Offline, the
        // spinner goes and the network error shows. Online with a url but no list, message 5
        // follows after 5000 ms and the spinner stays. Online with no url, only the spinner goes.
        if (apps != null) {
            show(apps);
            handler().sendEmptyMessage(2);
        } else if (!online) {
            hideLoading();
            PrefsUtil.showNetworkError(activity);
        } else if (params[0] != null) {
            handler().sendEmptyMessageDelayed(5, 5000);
        } else {
            hideLoading();
        }
    }
}
