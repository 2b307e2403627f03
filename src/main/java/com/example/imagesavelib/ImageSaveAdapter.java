/*
 * A list adapter whose items are integer action codes. The constructor fills it from a fixed
 * table, and getView looks each item's code up in that table to set the row's label and icon.
 */
package com.example.imagesavelib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The rows of the saved-image screen; each item is the action code that ImageSavedActivity runs.
 */
public class ImageSaveAdapter extends ArrayAdapter<Integer> {

	/**
	 * Each entry is a code, a string resource and a drawable resource. Codes skip some numbers, so
	 * getView matches on the code, never on the position.
	 */
	private static final int[][] ROWS = {
		{ 0, R.string.menu_button_save_image_text, R.drawable.image_save_save },
		{ 1, R.string.menu_button_share_facebook, R.drawable.image_save_facebook },
		{ 2, R.string.menu_button_post_to_tweet, R.drawable.image_save_twitter },
		{ 3, R.string.menu_button_share_image_text, R.drawable.image_save_share },
		{ 4, R.string.send_to_email, R.drawable.image_save_mail },
		{ 5, R.string.remove_ads, R.drawable.image_save_rate },
		{ 7, R.string.facebook_like_us, R.drawable.image_save_fb_like },
		{ 8, R.string.follow_us_on_twitter, R.drawable.image_save_follow_us },
		{ 9, R.string.menu_button_contact_with_us, R.drawable.image_save_contact },
		{ 11, R.string.recommend_name_first, R.drawable.image_save_recommend_first },
		{ 12, R.string.recommend_name_second, R.drawable.image_save_recommand_second },
		{ 13, R.string.select_more_apps, R.drawable.image_save_more },
		{ 14, R.string.rate_app, R.drawable.image_save_rate },
	};

	private final int layout;

	public ImageSaveAdapter(Context context, int layout, boolean shouldShowAds) {
		super(context, layout);
		this.layout = layout;
		for (int[] row : ROWS) {
			// Code 5 is the remove-ads row and is added only when shouldShowAds is set; with ads
			// off the list has 12 items instead of 13.
			if (row[0] != 5 || shouldShowAds) {
				add(row[0]);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused; the label and icon are both set again below, so nothing from
		// the old row remains.
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layout, parent, false);
		int code = getItem(position);
		// Codes in the table are unique, so the scan sets the row at most once.
		for (int[] row : ROWS) {
			if (row[0] == code) {
				((TextView) view.findViewById(R.id.image_saved_name)).setText(row[1]);
				((ImageView) view.findViewById(R.id.image_saved_icon)).setImageResource(row[2]);
			}
		}
		return view;
	}
}
