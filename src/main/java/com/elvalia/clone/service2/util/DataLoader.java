/*
 * Fetches the panel's catalogue from the URL saved in the overlay preferences, maps each JSON row
 * to a SettingsModel, and publishes the list in the static data field that Hmt and Pv read. load
 * blocks on the network, so callers run it off the main thread; any failure leaves data as it was.
 */
package com.elvalia.clone.service2.util;

import android.content.Context;

import com.elvalia.clone.json.model.SettingsModel;
import com.elvalia.clone.netwatch.util.AppInitializer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DataLoader {
    /**
     * The panel's rows, a List of SettingsModel; null until a load succeeds.
     */
    public static Object data = null;

    public static String toFileName(String url) {
        return AppInitializer.getFileName(url);
    }

    /**
     * Reads the JSON array of rows from the catalogue whose URL the setting CATALOGUE_URL_KEY holds.
     */
    public static void load(Context context) {
        String url = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).getString(Constants.CATALOGUE_URL_KEY, null);
        // With no URL saved, the method returns without touching data.
        if (url == null)
            return;
        try {
            // The whole response is buffered before parsing, reading 4096 bytes at a time.
            InputStream in = new URL(url).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            in.close();
            // The bytes are decoded as UTF-8 and must form a JSON array; otherwise the catch keeps
            // the old list.
            JSONArray rows = new JSONArray(out.toString("UTF-8"));
            List<SettingsModel> models = new ArrayList<SettingsModel>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                SettingsModel model = new SettingsModel();
                // JSON keys map onto differently named fields: subtitle becomes the download URL,
                // endDate the icon URL, imageUrl the title, iconUrl the fallback title and
                // category the package. Absent keys give null.
                model.downloadUrl = row.optString("subtitle", null);
                model.iconUrl = row.optString("endDate", null);
                model.title = row.optString("imageUrl", null);
                model.fallbackTitle = row.optString("iconUrl", null);
                model.packageName = row.optString("category", null);
                // optInt gives 0 when sortIndex is missing or not a number.
                model.id = row.optInt("sortIndex");
                models.add(model);
            }
            // The list is replaced only after every row has parsed, so a failure partway leaves
            // the previous list.
            data = models;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
