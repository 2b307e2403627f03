/*
 * When an item in the owning panel's top gallery is tapped, shows the full-size bottom gallery and
 * selects the same position in it.
 */
package com.elvalia.clone.preview;

import android.view.View;
import android.widget.AdapterView;

final class ShowGalleryItemListener implements AdapterView.OnItemClickListener {

	final PreviewPanel owner;

	ShowGalleryItemListener(PreviewPanel previewPanel) {
		owner = previewPanel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		owner.bottomGallery.setVisibility(View.VISIBLE);
		owner.bottomGallery.setSelection(position);
	}
	}
