/*
 * Loads one numbered image from the "list" asset folder through BitmapUtils.loadBitmap; the index
 * picks the file as the class comment lists.
 */
package com.elvalia.clone.service2.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.elvalia.clone.core.util.BitmapUtils;

/**
 * The list's images, assets/list/&lt;index&gt;.png: 1 and 5 the left and right handle, 2 the loading
 * background, 3 and 6 the left and right panel background, 7 the spin button.
 */
public class BackgroundImages {
    public static Bitmap getImage(Context context, int index) {
        return BitmapUtils.loadBitmap(context, "list", index);
    }
}
