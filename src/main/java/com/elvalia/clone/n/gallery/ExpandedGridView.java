package com.elvalia.clone.n.gallery;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

public class ExpandedGridView
  extends GridView
{
  public ExpandedGridView(Context context)
  {
    super(context);
  }
  
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // 536870911 is the largest size a spec holds, so the
    // grid reports the full height of all its rows.
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
  }
}
