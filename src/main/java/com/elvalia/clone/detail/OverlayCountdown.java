/*
 * Timer that makes the owning OverlayView's close button visible when it runs out;
 * OverlayView.startCloseTimer creates and starts it.
 */
package com.elvalia.clone.detail;

import android.os.CountDownTimer;
import android.view.View;

class OverlayCountdown
  extends CountDownTimer
{
  final OverlayView owner;
  
  OverlayCountdown(OverlayView owner, long millisInFuture, long countDownInterval)
  {
    super(millisInFuture, countDownInterval);
    this.owner = owner;
  }
  
  public void onFinish()
  {
    // Ticks do nothing; only the end matters.
    this.owner.closeButton.setVisibility(View.VISIBLE);
  }
  
  public void onTick(long millisUntilFinished) {}
}
