package com.elvalia.clone.ui.detail;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

public class FullHeightGridView extends GridView {

    public FullHeightGridView(Context context) {
        super(context);
    }

    // A very large AT_MOST height makes the grid measure all of its rows.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height limit is discarded; shifting by two keeps the size inside the
        // MeasureSpec size bits.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
