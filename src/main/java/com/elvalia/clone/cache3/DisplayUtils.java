/*
 * Converts dp to pixels, scales bitmaps by screen density bucket and broadcasts a home-screen
 * shortcut request. scaleBitmap's output is meant to be passed as the icon to addShortcut. All
 * methods are static and keep no state.
 */
package com.elvalia.clone.cache3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class DisplayUtils {

    public static float getDensity(final Context ctx) {
        return ctx.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(final Context ctx, int dp)
    {
        // Adding 0.5 before the cast rounds to the nearest pixel: 60 dp at density 1.5 gives 90.5,
        // which truncates to 90.
        return (int)(dp * getDensity(ctx) + 0.5f);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, Context ctx, int width, int height) {
        // A null bitmap comes back as null, with no scaling attempted.
        if(bitmap == null) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix matrix = new Matrix();

        float scaleWidth = 0f;
        float scaleHeight = 0f;
        float ratioX = 1.0f;
        float ratioY = 1.0f;

        // densityDpi picks one uniform factor: up to 200 gives 0.666, 201 to 280 keeps 1.0, 281 to
        // 360 gives 1.333 and above 360 gives 2.0. At 160 dpi a 90-pixel icon becomes about 60
        // pixels. A density of 0 or less leaves the matrix as identity, so the copy keeps its
        // size.
        int density =ctx.getResources().getDisplayMetrics().densityDpi;
        if( 200 < density && density <= 280) {
            scaleWidth = ratioX;
            scaleHeight =ratioY;
            matrix.postScale(scaleWidth,scaleHeight);
        } else if(0 < density  && density <= 200) {
            ratioX = 0.666f;
            ratioY = 0.666f;

            scaleWidth = ratioX;
            scaleHeight =ratioY;
            matrix.postScale(scaleWidth,scaleHeight);

        } else if(280 < density  && density <= 360) {
            ratioX = 1.333f;
            ratioY = 1.333f;
            scaleWidth = ratioX;
            scaleHeight =ratioY;
            matrix.postScale(scaleWidth,scaleHeight);
        } else if(360 < density  ) {
            ratioX = 2.0f;
            ratioY = 2.0f;
            scaleWidth = ratioX;
            scaleHeight =ratioY;
            matrix.postScale(scaleWidth,scaleHeight);
        }

        // Recreate the new Bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    public static void addShortcut(
            Context ctx,
            String title,
            Bitmap scaledBitmap,
            Class clazz) {

        Intent shortcut = new Intent(Constants.ACTION_INSTALL_SHORTCUT);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        shortcut.putExtra(Constants.SHORTCUT_DUPLICATE_EXTRA, false);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Launching the shortcut starts clazz through an ACTION_MAIN intent.
        intent.setClass(ctx, clazz);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, scaledBitmap);

        ctx.sendBroadcast(shortcut);
    }
}
