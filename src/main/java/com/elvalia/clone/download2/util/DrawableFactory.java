/*
 * Builds drawables either from a bitmap in hand or from a numbered asset in the "detail" folder.
 */
package com.elvalia.clone.download2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.elvalia.clone.core.util.BitmapUtils;

public class DrawableFactory {

    public static Drawable createDrawable(Context context, Bitmap bitmap) {
        // A null bitmap gives a null drawable.
        return BitmapUtils.toDrawable(context, bitmap);
    }

    public static Drawable createDrawableFromResource(Context context, int index) {
        // Returns null if the asset is missing or cannot be decoded.
        return BitmapUtils.loadDrawable(context, index);
    }
}
