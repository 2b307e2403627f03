/*
 * Countdown started by TimedDialog that ignores ticks and, when it finishes, sets canDismiss so
 * the back key can close the dialog.
 */
package com.elvalia.clone.ui.detail;

import android.os.CountDownTimer;

class TimedDialogTimer extends CountDownTimer {

    final TimedDialog owner;
    TimedDialogTimer(TimedDialog owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        owner.canDismiss = true;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // do nothing
    }

}
