/*
 * Stand-in for the "follow us" screen (a sign-in service): a plain page with its title.
 */
package com.elvalia.twitter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FollowUsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Follow us");
		setContentView(text);
	}
}
