/*
 * Converts between dp and pixels using the display density, and scales bitmaps to a size given in
 * dp.
 */
package com.elvalia.clone.service2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 3 dp at density
        // 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * getDisplayMetrics(context).density + 0.5F);
    }

    public static int pxToDp(Context context, int px) {
        // The same rounding in the other direction: 5 px at density 2 is 2.5, plus 0.5 gives 3.
        return (int) (px / getDisplayMetrics(context).density + 0.5F);
    }

    /**
     * Scales the bitmap to width x height dp; null stays null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, Context context, int width, int height) {
        if (bitmap == null)
            return null;
        // Filtering smooths the scaled result.
        return Bitmap.createScaledBitmap(bitmap, dpToPx(context, width), dpToPx(context, height), true);
    }
}
