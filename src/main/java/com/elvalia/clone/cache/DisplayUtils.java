/*
 * Display helpers that convert dp to pixels from the screen density, scale a bitmap by a factor
 * chosen from the density bucket, and broadcast a request to place a launcher shortcut that starts
 * a given activity class.
 */
package com.elvalia.clone.cache;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class DisplayUtils {

	public static float getDensity(Context context){
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel. With density 1.5, 60 dp gives 90.5
	 * and so 90 px.
	 */
	public static int dpToPx(Context context, int dp){
		return (int)(dp * getDensity(context) + 0.5f);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, Context context, int screenWidth, int screenHeight){
		if( bitmap == null ) return null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleHeight = 1;
		float scaleWidth = 1;
		int screenDensity = context.getResources().getDisplayMetrics().densityDpi;
		// Each bucket sets one factor for both axes. For example, densityDpi 320 falls in 280 to
		// 360, so a 48x48 bitmap becomes about 64x64. A densityDpi of 0 or below matches no bucket
		// and keeps scale 1.
		if( 200 < screenDensity && screenDensity <= 280 ){
			scaleHeight = 1.0f;
			scaleWidth = 1.0f;
		}else if( 0 < screenDensity && screenDensity <= 200 ){
			scaleHeight = 0.666f;
			scaleWidth = 0.666f;
		}else if( 280 < screenDensity && screenDensity <= 360 ){
			scaleHeight = 1.333f;
			scaleWidth = 1.333f;
		}else if( screenDensity > 360 ){
			scaleHeight = 2.0f;
			scaleWidth = 2.0f;
		}		
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}
	
	/**
	 * The outer intent carries the label, the icon and a no-duplicate flag. The inner ACTION_MAIN
	 * intent names the activity class the shortcut opens.
	 */
	public static void createShortcut(Context context, String shortcutText,  Bitmap icon, Class mclass){
		Intent shortcutIntent = new Intent ();
		shortcutIntent.setAction(AppConstants.ACTION_INSTALL_SHORTCUT);
	    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutText);
	    shortcutIntent.putExtra (AppConstants.EXTRA_DUPLICATE, false);
	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.setClass(context, mclass);
	    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
	    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,  icon);
	    context.sendBroadcast(shortcutIntent);	
		
	}
	
}
