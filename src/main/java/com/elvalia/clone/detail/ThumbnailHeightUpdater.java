/*
 * Posted runnable that gives the bar's latest button a height matching the first bitmap's aspect
 * ratio at the button's laid-out width. For example, a 100-pixel button and a 200x150 bitmap give
 * 100 * 150 / 200 = 75 pixels. The first non-zero result goes into ThumbnailBar.sharedItemHeight
 * and is applied from then on.
 */
package com.elvalia.clone.detail;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import java.util.List;

class ThumbnailHeightUpdater
  implements Runnable
{
  final ThumbnailBar owner;
  final List bitmaps;
  final LinearLayout.LayoutParams params;
  
  ThumbnailHeightUpdater(ThumbnailBar owner, List bitmaps, LinearLayout.LayoutParams params)
  {
    this.owner = owner;
    this.bitmaps = bitmaps;
    this.params = params;
  }
  
  public void run()
  {
    int buttonWidth = this.owner.currentButton.getWidth();
    int bitmapWidth = ((Bitmap)this.bitmaps.get(0)).getWidth();
    int height = buttonWidth * ((Bitmap)this.bitmaps.get(0)).getHeight() / bitmapWidth;
    if (ThumbnailBar.sharedItemHeight == 0) {
      ThumbnailBar.sharedItemHeight = height;
    }
    if (ThumbnailBar.sharedItemHeight != 0)
    {
      this.params.height = ThumbnailBar.sharedItemHeight;
      this.owner.currentButton.setLayoutParams(this.params);
    }
  }
}
