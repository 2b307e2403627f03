/*
 * Stand-in for the tweet screen (a sign-in service): shows the message and the image it was handed.
 */
package com.elvalia.twitter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TwitterMainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(this);
		message.setText(getIntent().getStringExtra("twitter_message"));
		layout.addView(message);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = getIntent().getIntExtra("insamplesize", 1);
		ImageView image = new ImageView(this);
		image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath"), options));
		layout.addView(image);
		setContentView(layout);
	}
}
