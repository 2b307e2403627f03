/*
 * ListView subclass with only the Context constructor, so it can be built in code but not inflated
 * from XML.
 */
package com.elvalia.clone.list;

import android.content.Context;
import android.widget.ListView;

public class ItemListView extends ListView {

	public ItemListView(Context context) {
		super(context);
	}
}
