/*
 * CountdownDialog's timer; when it finishes it sets the dialog's canDismiss, and its ticks do
 * nothing.
 */
package com.elvalia.clone.preview;

import android.os.CountDownTimer;

class DialogCountdown extends CountDownTimer
{
	final CountdownDialog owner;
	
	DialogCountdown(CountdownDialog owner, long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public void onFinish() 
	{		
		owner.canDismiss = true;
	}

	@Override
	public void onTick(long millisUntilFinished) 
	{
			
		
	}

}
