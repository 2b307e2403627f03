/*
 * Stand-in for the Facebook "like us" screen (a sign-in service): shows the page URL it was handed.
 */
package com.cr.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FacebookLike extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("url"));
		setContentView(text);
	}
}
