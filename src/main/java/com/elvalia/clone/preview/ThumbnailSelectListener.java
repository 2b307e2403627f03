/*
 * When an item in the owning panel's overlay gallery is tapped while it is visible, hides the
 * overlay and moves the top gallery to the same position, keeping both galleries in step.
 */
package com.elvalia.clone.preview;

import android.view.View;
import android.widget.AdapterView;

final class ThumbnailSelectListener implements AdapterView.OnItemClickListener {

	final PreviewPanel owner;
	
	ThumbnailSelectListener(PreviewPanel owner){
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (owner.bottomGallery.getVisibility() != View.VISIBLE) {
			//do nothing if invisible
			return;
		}
		owner.bottomGallery.setVisibility(View.GONE);
		owner.topGallery.setSelection(position);


	}
	}
