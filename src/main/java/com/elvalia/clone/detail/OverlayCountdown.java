package com.elvalia.clone.detail;

import android.os.CountDownTimer;
import android.view.View;

class OverlayCountdown
  extends CountDownTimer
{
  final OverlayView owner;
  
  OverlayCountdown(OverlayView paramOverlayView, long paramLong1, long paramLong2)
  {
    super(paramLong1, paramLong2);
    this.owner = paramOverlayView;
  }
  
  public void onFinish()
  {
    // Ticks do nothing; only the end matters.
    this.owner.closeButton.setVisibility(View.VISIBLE);
  }
  
  public void onTick(long paramLong) {}
}
