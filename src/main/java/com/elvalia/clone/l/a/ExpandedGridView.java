/*
 * A GridView whose height is measured as large as its rows need, so all rows show instead of
 * scrolling inside it.
 */
package com.elvalia.clone.l.a;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

public class ExpandedGridView extends GridView
{

    public ExpandedGridView(Context context)
    {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The shift keeps the size inside the spec's size bits, since the top two bits hold the
        // mode.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
