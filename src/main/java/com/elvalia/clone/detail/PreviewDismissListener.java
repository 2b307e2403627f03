/*
 * Closes the full-size preview when one of its items is tapped and moves thumbnailGallery to that
 * same position, so both galleries stay in step; taps do nothing while the preview is hidden.
 */
package com.elvalia.clone.detail;

import android.view.View;
import android.widget.AdapterView;

class PreviewDismissListener implements AdapterView.OnItemClickListener {
    final DetailView detailView;

    PreviewDismissListener(DetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (detailView.previewGallery.getVisibility() == View.VISIBLE) {
            detailView.previewGallery.setVisibility(View.GONE);
            detailView.thumbnailGallery.setSelection(position);
        }
    }
}
