/*
 * Stand-in for the Facebook upload screen (a sign-in service): shows the image it was handed.
 */
package com.cr.facebook;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

public class FacebookActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = getIntent().getIntExtra("insamplesize", 1);
		ImageView image = new ImageView(this);
		image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath"), options));
		setContentView(image);
	}
}
