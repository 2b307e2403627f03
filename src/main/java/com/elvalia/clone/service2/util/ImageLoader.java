/*
 * Returns the drawable for a path from cache3.ImageCache, passing the context through unchanged.
 */
package com.elvalia.clone.service2.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elvalia.clone.cache3.ImageCache;

public class ImageLoader {
    public static Drawable loadDrawable(Context context, String path) {
        return ImageCache.getDrawable(context, path);
    }
}
