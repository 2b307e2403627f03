/*
 * Dialog that refuses back-press dismissal while a countdown runs, then lets the normal back
 * handling dismiss it and tells a DismissListener.
 */
package com.elvalia.clone.preview;

import android.app.Dialog;
import android.content.Context;

import com.elvalia.clone.network2.SessionConfig;

/**
 * Back presses are ignored until DialogCountdown sets canDismiss, config.countdownSeconds seconds
 * after construction.
 */
public class CountdownDialog extends Dialog 
{
	boolean canDismiss = false;
	private DismissListener dismissListener;	
	private SessionConfig config;
	
	public CountdownDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener, SessionConfig config) 
	{
		super(context, cancelable, cancelListener);
		this.config = config;
		
		// Multiplying by 1000 turns seconds into the timer's milliseconds; e.g. 5 gives a 5000 ms
		// timer ticking every 1000 ms.
		new DialogCountdown(this, this.config.countdownSeconds * 1000, 1000).start();
	}
	
	public void setDismissListener(DismissListener listener)
	{
		dismissListener = listener;
	}
	
	@Override
	public void onBackPressed() 
	{
		// Until the flag is set, the press is swallowed. Afterwards the normal back handling runs
		// first and the listener is called second, so setDismissListener must have been called by
		// then.
		if(this.canDismiss)
		{
			super.onBackPressed();
			
			dismissListener.onDismiss();
		}
	}
	

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
	}
}
