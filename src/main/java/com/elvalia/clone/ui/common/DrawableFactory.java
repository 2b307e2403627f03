/*
 * Turns numbered images into drawables, bitmaps or nine-patches, and turns bitmaps into drawables.
 * Each call goes straight to core.util.BitmapUtils, so an index means whatever BitmapUtils makes
 * of it.
 */
package com.elvalia.clone.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.elvalia.clone.core.util.BitmapUtils;

public class DrawableFactory {

    public static Drawable getDrawable(Context context, int index) {
        return BitmapUtils.loadDrawable(context, index);
    }

    public static Bitmap getBitmap(Context context, int index) {
        return BitmapUtils.loadBitmap(context, index);
    }

    public static NinePatchDrawable getNinePatch(Context context, int index) {
        return BitmapUtils.loadNinePatch(context, index);
    }

    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        return BitmapUtils.toDrawable(context, bitmap);
    }
}
