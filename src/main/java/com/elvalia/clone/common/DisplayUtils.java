/*
 * Converts dp sizes to pixels, rescales bitmaps by a factor picked from the screen's density
 * range, and asks the launcher to add a home-screen shortcut by broadcast.
 */
package com.elvalia.clone.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

public class DisplayUtils  {

	public static float getDensity(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.density;
    }
	
	public static int dpToPx(Context context, int dp) {
		float fpixels = getDensity(context) * dp;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: density 1.5
        // and 45 dp give 67.5, which becomes 68.
        int pixels = (int)(fpixels + 0.5f);
        return pixels;
    }
	
	public static Bitmap resizeBitmap(Bitmap bitmap, Context context, int iw, int ih){
		if(bitmap==null) return null;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Matrix matrix = new Matrix(); 

		int densityDpi = context.getResources().getDisplayMetrics().densityDpi;

		// Factor by densityDpi: up to 200 gives 0.666, 201 to 280 keeps 1, 281 to 360 gives 1.333,
		// and above 360 gives 2. A 60x60 bitmap at 320 dpi comes out near 80x80. A densityDpi of 0
		// or below matches no branch and keeps the identity matrix.
		if(200 < densityDpi && densityDpi <= 280){
			matrix.postScale(1f, 1f);
		}else if(0 < densityDpi && densityDpi <= 200){
			matrix.postScale(0.666f, 0.666f);
		}else if(280 < densityDpi && densityDpi <= 360){
			matrix.postScale(1.333f, 1.333f);
		}else if(densityDpi>360){
		    matrix.postScale(2f, 2f);
		}	

		// Filtering is on, so the scaled pixels are smoothed rather than sampled.
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix, true);
		return scaledBitmap;

	}  
	
	public static void createShortcut(Context context, String title, Bitmap bitmap, Class targetClass) {

	    Intent shortcutIntent = new Intent(Constants.SHORTCUT_INSTALL_ACTION);
	    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
	    shortcutIntent.putExtra(Constants.SHORTCUT_DUPLICATE_EXTRA, false);
	    
	    Intent targetIntent = new Intent(Intent.ACTION_MAIN);
	    
	    targetIntent.setClass(context, targetClass);
	    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, targetIntent);
	    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);    
	    // The shortcut opens targetClass through an ACTION_MAIN intent; nothing is returned, so
	    // whether it appears depends on whatever receives the broadcast.
	    context.sendBroadcast(shortcutIntent);
	}
}
