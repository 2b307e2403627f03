/*
 * Shows the preference screen defined in the preferences XML resource; its values land in the
 * default shared preferences, where CameraPreviewActivity reads keep_photos.
 */
package com.elvalia.clone;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings read by the other screens: keep_photos, high_res and show_guide.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
