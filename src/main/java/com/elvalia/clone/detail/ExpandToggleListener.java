package com.elvalia.clone.detail;

import android.view.View;

import com.elvalia.clone.core.util.BitmapUtils;

/**
 * Expand button listener.
 */
class ExpandToggleListener implements View.OnClickListener {
    final DetailView detailView;

    ExpandToggleListener(DetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onClick(final View v) {
        try {
            // collapsed starts true, so the first click expands the description.
            if (detailView.collapsed) {
                // While expanded, the line cap is Integer.MAX_VALUE (no cap at all) instead
                // of 5, and the icon switches to drawable 13.
                detailView.descriptionView.setMaxLines(Integer.MAX_VALUE);
                detailView.expandToggle.setImageDrawable(BitmapUtils.loadDrawable(detailView.context, 13));
                detailView.collapsed = false;
            } else {
                // Collapsing restores the constructor's five-line cap and drawable 1.
                detailView.descriptionView.setMaxLines(5);
                detailView.expandToggle.setImageDrawable(BitmapUtils.loadDrawable(detailView.context, 1));
                detailView.collapsed = true;
            }
        } catch (Exception e) {
        }
    }
}
