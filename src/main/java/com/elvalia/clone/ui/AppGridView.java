/*
 * A plain GridView with only the context constructor, used as AppListView's grid.
 */
package com.elvalia.clone.ui;

import android.content.Context;
import android.widget.GridView;

public class AppGridView extends GridView {

	public AppGridView(Context context) {
		super(context);
	}
	
}
