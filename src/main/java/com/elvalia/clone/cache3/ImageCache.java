/*
 * Decodes icon files into bitmaps and keeps them in a static map keyed by path, so each file is
 * read only once per process and every call wraps the shared bitmap in a new drawable.
 */
package com.elvalia.clone.cache3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {

    /**
     * Nothing in this class removes entries, so a file replaced at the same path keeps its first
     * bitmap.
     */
    private static Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    /**
     * Decodes an icon file once per path; a file that does not decode gives null.
     */
    public static Drawable getDrawable(Context ctx, String path) {
        Bitmap bitmap = bitmaps.get(path);
        if (bitmap == null) {
            try {
                InputStream in = new FileInputStream(path);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                // An unreadable or undecodable file gives null and caches nothing, so the next
                // call tries the file again.
                return null;
            }
            if (bitmap == null) {
                return null;
            }
            bitmaps.put(path, bitmap);
        }
        return new BitmapDrawable(ctx.getResources(), bitmap);
    }
}
