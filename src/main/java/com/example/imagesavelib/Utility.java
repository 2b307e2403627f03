/*
 * Adds two helpers to com.elvalia.clone.Utility: a check of which store installed the app, and a
 * launcher that opens a given like activity with a url extra.
 */
package com.example.imagesavelib;

import android.content.Context;
import android.content.Intent;

/**
 * The image helpers of com.elvalia.clone.Utility, with the store and Facebook helpers of this screen.
 */
public class Utility extends com.elvalia.clone.Utility {

	/** True when the app was installed from the Amazon Appstore. */
	public static boolean getAmazonMarket(Context context) {
		// The installer name is null when it is unknown, for example after a sideload, and that
		// counts as not Amazon.
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		return installer != null && installer.startsWith("com.amazon");
	}

	public static void launchFacebook(Context context, Class<?> likeActivity, String url) {
		// The target class comes from the caller.
		Intent intent = new Intent(context, likeActivity);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
}
