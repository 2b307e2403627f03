/*
 * Callback run after CountdownDialog is dismissed with the back key.
 */
package com.elvalia.clone.detail;

public abstract interface DialogCloseListener
{
  public abstract void onClose();
}
