/*
 * Renames two detail.BitmapLoader calls: load returns its front bitmap and loadAlternate its back
 * bitmap for the same path.
 */
package com.elvalia.clone.preview;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapLoader {

    public static Bitmap load(Context context, String path) {
        return com.elvalia.clone.detail.BitmapLoader.loadFrontBitmap(context, path);
    }

    public static Bitmap loadAlternate(Context context, String path) {
        return com.elvalia.clone.detail.BitmapLoader.loadBackBitmap(context, path);
    }
}
