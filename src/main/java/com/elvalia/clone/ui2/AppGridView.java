/*
 * A plain GridView created from a Context alone; AppPickerView configures it as the app grid.
 */
package com.elvalia.clone.ui2;

import android.content.Context;
import android.widget.GridView;

public class AppGridView extends GridView {
    public AppGridView( Context context ) {
        super( context );
    }
}
