/*
 * Restarts the spin button's rotation whenever a cycle ends while the panel's rotating flag is
 * set, which gives a continuous spin.
 */
package com.elvalia.clone.list;

import android.view.animation.Animation;

class SpinAnimationListener implements Animation.AnimationListener {
    final ListPanel panel;

    SpinAnimationListener(ListPanel panel) { this.panel = panel; }

    public void onAnimationEnd(Animation animation) {
      if(panel.rotating)
        panel.startRotation();
    }
    public void onAnimationRepeat(Animation animation) {}
    public void onAnimationStart(Animation animation) {}
}
