package com.elvalia.clone.detail;

import android.os.CountDownTimer;

class DialogCountdown
  extends CountDownTimer
{
  final CountdownDialog owner;
  
  DialogCountdown(CountdownDialog paramCountdownDialog, long paramLong1, long paramLong2)
  {
    super(paramLong1, paramLong2);
    this.owner = paramCountdownDialog;
  }
  
  public void onFinish()
  {
    // Only the end is used; ticks are ignored.
    this.owner.canDismiss = true;
  }
  
  public void onTick(long paramLong) {}
}
