/*
 * Click handler for ThumbnailBar buttons: it reads the Integer tag set in setThumbnails and passes
 * it to the bar's listener.
 */
package com.elvalia.clone.preview;

import android.view.View;

class ThumbnailClickListener implements View.OnClickListener
{
	final ThumbnailBar bar;
	
	ThumbnailClickListener(ThumbnailBar bar)
	{
		this.bar = bar;
	}
	
	public void onClick(View v)
	{
		
		int index = ((Integer)v.getTag());
		
		bar.listener.onItemSelected(index);
				
	}
}
