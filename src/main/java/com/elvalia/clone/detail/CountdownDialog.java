/*
 * Dialog that ignores the back key until a countdown of the session record's countdownSeconds has
 * run out. After that, DialogCountdown has set canDismiss, so a back press dismisses the dialog
 * and then calls the listener from setCloseListener.
 */
package com.elvalia.clone.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elvalia.clone.remote.SessionRecord;

public class CountdownDialog
  extends Dialog
{
  private DialogCloseListener closeListener;
  private SessionRecord config;
  boolean canDismiss = false;
  
  public CountdownDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, SessionRecord record)
  {
    super(context, cancelable, cancelListener);
    this.config = record;
    // The timer starts when the dialog is built, not when it is shown, so time spent before show()
    // counts toward the wait.
    new DialogCountdown(this, this.config.countdownSeconds * 1000, 1000L).start();
  }
  
  public void onBackPressed()
  {
    if (this.canDismiss)
    {
      super.onBackPressed();
      this.closeListener.onClose();
    }
  }
  
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
  }
  
  public void setCloseListener(DialogCloseListener listener)
  {
    this.closeListener = listener;
  }
}
