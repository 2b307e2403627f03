/*
 * Callback run after a TimedDialog is closed with the back key.
 */
package com.elvalia.clone.ui.detail;

public interface DismissListener {
    void onDismiss();
}
