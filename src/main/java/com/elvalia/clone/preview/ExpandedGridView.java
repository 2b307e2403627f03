package com.elvalia.clone.preview;

import android.content.Context;
import android.widget.GridView;

public class ExpandedGridView extends GridView
{
	public ExpandedGridView(Context context) 
	{
		super(context);	
	}

	/**
	 * Shifting by 2 keeps the size clear of MeasureSpec's two mode bits, so the measured height
	 * can cover every row.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// measure with the largest AT_MOST height so that
		// all rows are laid out
		heightMeasureSpec =  
				MeasureSpec.makeMeasureSpec( 
						Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
