/*
 * Exposes ImageCache's drawable lookup under this screen's method name, passing the context and
 * path straight through unchanged.
 */
package com.elvalia.clone.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elvalia.clone.cache3.ImageCache;

public class BitmapCache extends ImageCache {

	public static Drawable loadDrawableCached(Context ctx, String path) {
		return getDrawable(ctx, path);
	}
}
