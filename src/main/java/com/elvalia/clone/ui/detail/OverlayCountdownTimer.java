/*
 * Countdown for CountdownOverlay that does nothing on each tick and, when time runs out, makes the
 * overlay's close button visible.
 */
package com.elvalia.clone.ui.detail;

import android.os.CountDownTimer;
import android.view.View;

class OverlayCountdownTimer extends CountDownTimer {

    final CountdownOverlay owner;
    OverlayCountdownTimer(CountdownOverlay owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        owner.closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

}
