/*
 * Opens the preview over the content when a thumbnailGallery item is tapped and selects the same
 * position, as DetailView.onThumbnailSelected does for the thumbnail strip.
 */
package com.elvalia.clone.detail;

import android.view.View;
import android.widget.AdapterView;

class PreviewOpenListener implements AdapterView.OnItemClickListener {
    final DetailView detailView;

    PreviewOpenListener(DetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        detailView.previewGallery.setVisibility(View.VISIBLE);
        detailView.previewGallery.setSelection(position);
    }
}
