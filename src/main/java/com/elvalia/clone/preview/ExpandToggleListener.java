package com.elvalia.clone.preview;

import android.view.View;

import com.elvalia.clone.ui.common.DrawableFactory;

final class ExpandToggleListener implements View.OnClickListener {

	final PreviewPanel owner;
	
	ExpandToggleListener(PreviewPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		try {
			// Shared by the expand button and the description. Each tap flips owner.collapsed and
			// swaps the button image between drawables 13 and 1. The else branch restores the
			// 5-line limit.
			if (owner.collapsed) {
				owner.descriptionView.setMaxLines(Integer.MAX_VALUE);
				owner.expandButton
						.setImageDrawable(DrawableFactory.getDrawable(
								owner.context, 13));
				owner.collapsed = false;

			} else {
				owner.descriptionView.setMaxLines(5);
				owner.expandButton
						.setImageDrawable(DrawableFactory.getDrawable(
								owner.context, 1));
				owner.collapsed = true;
			}
		} catch (Exception e) {
		}

		} 
	}
