package com.elvalia.clone.ui.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elvalia.clone.net.EventRecord;

public class TimedDialog extends Dialog {

    private EventRecord settings = null;
    boolean canDismiss = false;
    private DismissListener dismissListener;

    public TimedDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, EventRecord settings) {
        super(context, cancelable, cancelListener);
        this.settings = settings;
        // The timer starts at construction, not when shown; a countdownSeconds of 3 gives 3000
        // ms.
        new TimedDialogTimer(this, this.settings.countdownSeconds * 1000, 1000).start();
    }

    public void setDismissListener(DismissListener l) {
        this.dismissListener = l;
    }

    // Back is ignored until the timer has run out.
    @Override
    public void onBackPressed() {
        if (canDismiss) {
            super.onBackPressed();
            // A dismiss listener must be set before Back can be honoured.
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
