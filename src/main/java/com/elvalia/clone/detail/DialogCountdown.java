/*
 * Timer that lets its CountdownDialog be dismissed once the time given at construction has passed;
 * ticks are ignored.
 */
package com.elvalia.clone.detail;

import android.os.CountDownTimer;

class DialogCountdown
  extends CountDownTimer
{
  final CountdownDialog owner;
  
  DialogCountdown(CountdownDialog owner, long millisInFuture, long countDownInterval)
  {
    super(millisInFuture, countDownInterval);
    this.owner = owner;
  }
  
  public void onFinish()
  {
    this.owner.canDismiss = true;
  }
  
  public void onTick(long millisUntilFinished) {}
}
