/*
 * A plain GridView with only the context constructor, which AppListView uses for its grid.
 */
package com.elvalia.clone.core.view;

import android.content.Context;
import android.widget.GridView;

public class AppGridView extends GridView {

    public AppGridView(Context context) {
        super(context);
    }
}
