package com.elvalia.clone.ui.detail;

import android.graphics.Bitmap;

import java.util.List;

// Sizes the button to the first bitmap's aspect ratio; the height is shared by all buttons.
class HeightAdjuster implements Runnable
{
final ThumbnailList owner;
final List bitmaps;
final android.widget.LinearLayout.LayoutParams params;

HeightAdjuster(ThumbnailList owner, List bitmaps, android.widget.LinearLayout.LayoutParams params)
{
this.owner = owner;
this.bitmaps = bitmaps;
this.params = params;
}

public void run()
{
int width = owner.button.getWidth();
// Scales the first bitmap's height to the button width, e.g. a 200x100 bitmap in a 300 px wide
// button gives 150.
int height = ((Bitmap)bitmaps.get(0)).getHeight() * width / ((Bitmap)bitmaps.get(0)).getWidth();
// Only the first non-zero result is stored; later runs reuse it.
if(ThumbnailList.sharedItemHeight == 0)
ThumbnailList.sharedItemHeight = height;
if(ThumbnailList.sharedItemHeight != 0)
{
params.height = ThumbnailList.sharedItemHeight;
owner.button.setLayoutParams(params);
}
}
}
