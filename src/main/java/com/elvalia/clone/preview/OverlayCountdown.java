/*
 * Timer started by CountdownOverlay.startCountdown; when it runs out it shows the overlay's skip
 * image, and its ticks do nothing.
 */
package com.elvalia.clone.preview;

import android.os.CountDownTimer;
import android.view.View;

class OverlayCountdown extends CountDownTimer
{
	final CountdownOverlay owner;
	
	OverlayCountdown(CountdownOverlay owner, long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public void onFinish() 
	{
		owner.skipButton.setVisibility(View.VISIBLE);	
	}

	@Override
	public void onTick(long time) 
	{
			
		
	}

}
