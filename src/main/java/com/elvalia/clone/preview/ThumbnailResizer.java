/*
 * Posted for each thumbnail button to set its height from the first bitmap's aspect ratio. For
 * example, a 200x100 bitmap and a 300 px width give 100·300/200 = 150. The first non-zero result
 * is stored in the shared static and then reused.
 */
package com.elvalia.clone.preview;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import java.util.List;

class ThumbnailResizer implements Runnable
{
	final ThumbnailBar bar;
	final List bitmaps;
	final LinearLayout.LayoutParams params; 
	
	ThumbnailResizer(ThumbnailBar bar, List bitmaps, LinearLayout.LayoutParams params)
	{
		this.bar = bar;
		this.bitmaps = bitmaps;
		this.params = params;
	}
	
	public void run()
	{
		
		// Before layout the width is 0, which yields a height of 0 and leaves the params untouched
		// until a height has been stored.
		int width = bar.lastButton.getWidth();
		
		int targetHeight = 
				((Bitmap)bitmaps.get(0)).getHeight() * width /
				((Bitmap)bitmaps.get(0)).getWidth();
		
		if(ThumbnailBar.thumbnailHeight == 0)
		{	
			ThumbnailBar.thumbnailHeight = targetHeight;			
		}
		
		if(ThumbnailBar.thumbnailHeight != 0 )
		{
			params.height = ThumbnailBar.thumbnailHeight;
			bar.lastButton.setLayoutParams(params);
		}
	}
}
