/*
 * A GridView that measures itself tall enough for all its rows instead of scrolling.
 */
package com.elvalia.clone.gallery;

import android.content.Context;
import android.widget.GridView;

public class ExpandedGridView extends GridView {

     public ExpandedGridView (Context context) {
        super(context);
     }
     
     @Override
      public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	 // Shifted right by two because MeasureSpec keeps the mode in the top two bits.
    	 int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
          super.onMeasure(widthMeasureSpec, expandSpec);
      }    

}
