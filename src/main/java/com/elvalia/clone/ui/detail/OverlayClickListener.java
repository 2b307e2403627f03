/*
 * Close-button handler for CountdownOverlay that asks the shared FloatingWindowManager to dismiss
 * the floating view stored at the overlay's position.
 */
package com.elvalia.clone.ui.detail;

import android.content.Context;
import android.view.View;

import com.elvalia.clone.install.FloatingWindowManager;

class OverlayClickListener implements View.OnClickListener {

    final Context context;
    final int position;
    final CountdownOverlay owner;

    OverlayClickListener(CountdownOverlay owner, Context context, int position) {
        this.owner = owner;
        this.context = context;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        FloatingWindowManager.getInstance(context).dismissView(position);
    }

}
