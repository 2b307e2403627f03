/*
 * Decodes image files from a path. The context is not used, and the back image decodes exactly
 * like the front one. BitmapFactory.decodeFile returns null for a missing or undecodable file.
 */
package com.elvalia.clone.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    public static Bitmap loadFrontBitmap(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap loadBackBitmap(Context context, String path) {
        return loadFrontBitmap(context, path);
    }
}
