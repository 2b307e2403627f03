/*
 * Item-click handler for the inline gallery; it shows the owner's full-screen overlay gallery at
 * the same position, the reverse of the overlay's own hider.
 */
package com.elvalia.clone.ui.detail;

import android.view.View;
import android.widget.AdapterView;

class OverlayItemOpener implements android.widget.AdapterView.OnItemClickListener {
	   final ItemDetailView owner;
	      
	   OverlayItemOpener(ItemDetailView owner) {
		   super();
	         this.owner = owner;
	      }

	      public void onItemClick(AdapterView parent, View view, int position, long id) {
	         owner.overlayGallery.setVisibility(View.VISIBLE);
	         owner.overlayGallery.setSelection(position);
	      }
	   }
