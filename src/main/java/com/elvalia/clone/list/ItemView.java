/*
 * Builds its child views in code with no XML; icon and label are package-private fields that
 * classes in this package fill for each row.
 */
package com.elvalia.clone.list;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalia.clone.service2.util.DisplayUtils;

/**
 * One panel row: a 50 dp icon above its label.
 */
public class ItemView extends LinearLayout {

	ImageView icon;
	TextView label;

	public ItemView(AppListAdapter adapter, Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		icon = new ImageView(context);
		// Width and height use the same converted value, which keeps the icon box square.
		addView(icon, new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 50.0F), DisplayUtils.dpToPx(context, 50.0F)));

		label = new TextView(context);
		label.setTextColor(Color.WHITE);
		// Single-line mode keeps every row the same height, and long labels are clipped instead of
		// wrapped.
		label.setSingleLine(true);
		label.setGravity(Gravity.CENTER);
		// The label spans the full row width, so CENTER gravity places the text under the icon.
		addView(label, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
