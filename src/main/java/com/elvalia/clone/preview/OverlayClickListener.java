/*
 * Click handler for the overlay's skip image. It passes the overlay position it was built with to
 * the FloatingWindowController obtained from its context.
 */
package com.elvalia.clone.preview;

import android.content.Context;
import android.view.View;

import com.elvalia.clone.download2.FloatingWindowController;

class OverlayClickListener implements View.OnClickListener
{
	final CountdownOverlay owner;
	final Context context;
	final int position;
	
	OverlayClickListener(CountdownOverlay owner, Context context, int position)
	{
		this.owner = owner; 
		this.context = context;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) 
	{
		FloatingWindowController.getInstance(context).handleClick(position);
	}

}
