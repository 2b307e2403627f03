/*
 * Loads bitmaps bundled as numbered PNG assets and wraps them as drawables, including a nine-patch
 * that stretches everything but a one-pixel border. Every loader returns null instead of throwing
 * when an asset is missing or cannot be decoded, and the wrappers pass that null along.
 */
package com.elvalia.clone.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The built-in UI images, by index, from the assets folder "detail".
 */
public class BitmapUtils {

    public static Bitmap loadBitmap(Context context, int index) {
        return loadBitmap(context, "detail", index);
    }

    public static Bitmap loadBitmap(Context context, String folder, int index) {
        try {
            // Builds the asset path from folder and index. For example, the "detail" folder and
            // index 3 give "detail/3.png".
            InputStream in = context.getAssets().open(folder + "/" + index + ".png");
            try {
                // decodeStream returns null for data it cannot decode, which the callers treat the
                // same as a missing asset.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Missing assets and read errors both end here as null.
            return null;
        }
    }

    public static Drawable loadDrawable(Context context, int index) {
        return toDrawable(context, loadBitmap(context, index));
    }

    /**
     * Same result as loadDrawable, under a second name.
     */
    public static Drawable getDrawable(Context context, int index) {
        return loadDrawable(context, index);
    }

    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Stretches the image between its outermost pixel rows and columns.
     */
    public static NinePatchDrawable loadNinePatch(Context context, int index) {
        Bitmap bitmap = loadBitmap(context, index);
        if (bitmap == null) {
            return null;
        }
        // Res_png_9patch: a 32-byte header, then 2 x divs, 2 y divs and 9 region colours.
        ByteBuffer chunk = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
        // The last three bytes are the counts the existing comment lists: 2 x divs, 2 y divs and 9
        // colours.
        chunk.put((byte) 1).put((byte) 2).put((byte) 2).put((byte) 9);
        // The x divs start right after the 32-byte header at offset 32, and the y divs follow 8
        // bytes later at 40.
        chunk.putInt(32).putInt(40);
        // All four padding values are zero.
        chunk.putInt(0).putInt(0).putInt(0).putInt(0);
        // The colours start after the y divs, at 40 + 8 = 48.
        chunk.putInt(48);
        // For a 100-pixel-wide image this gives a stretchable span from column 1 to column 99,
        // leaving column 0 and column 99 onward fixed.
        chunk.putInt(1).putInt(bitmap.getWidth() - 1);
        chunk.putInt(1).putInt(bitmap.getHeight() - 1);
        for (int i = 0; i < 9; i++) {
            chunk.putInt(1);
        }
        // An empty Rect gives no content padding.
        return new NinePatchDrawable(context.getResources(), bitmap, chunk.array(), new Rect(), null);
    }
}
