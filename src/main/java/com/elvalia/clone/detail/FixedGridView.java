package com.elvalia.clone.detail;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

public class FixedGridView
  extends GridView
{
  public FixedGridView(Context context)
  {
    super(context);
  }
  
  // Measures with an unbounded AT_MOST height so every row is laid out.
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The >> 2 keeps the size within MeasureSpec's 30 size bits. The parent's height spec is
    // ignored.
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
  }
}
