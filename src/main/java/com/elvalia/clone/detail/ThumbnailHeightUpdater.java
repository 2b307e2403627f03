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
  
  ThumbnailHeightUpdater(ThumbnailBar paramThumbnailBar, List paramList, LinearLayout.LayoutParams paramLayoutParams)
  {
    this.owner = paramThumbnailBar;
    this.bitmaps = paramList;
    this.params = paramLayoutParams;
  }
  
  public void run()
  {
    // Runs after the whole loop, so this reads the last button added.
    int i = this.owner.currentButton.getWidth();
    int j = ((Bitmap)this.bitmaps.get(0)).getWidth();
    // Button width scaled by the first bitmap's aspect ratio: 100 px wide with a 200x300 bitmap
    // gives 150. A width of 0 gives 0 and leaves the height untouched.
    int k = i * ((Bitmap)this.bitmaps.get(0)).getHeight() / j;
    if (ThumbnailBar.sharedItemHeight == 0) {
      ThumbnailBar.sharedItemHeight = k;
    }
    if (ThumbnailBar.sharedItemHeight != 0)
    {
      this.params.height = ThumbnailBar.sharedItemHeight;
      this.owner.currentButton.setLayoutParams(this.params);
    }
  }
}
