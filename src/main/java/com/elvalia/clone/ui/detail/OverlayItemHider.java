/*
 * Item-click handler for the full-screen overlay gallery; it closes the overlay and moves the
 * inline gallery to the tapped item.
 */
package com.elvalia.clone.ui.detail;

import android.view.View;
import android.widget.AdapterView;

class OverlayItemHider implements android.widget.AdapterView.OnItemClickListener {
	   final ItemDetailView owner;
	      
	   OverlayItemHider(ItemDetailView owner) {
		   super();
	         this.owner = owner;
	      }

	      public void onItemClick(AdapterView parent, View view, int position, long id) {
	         // Clicks arriving while the overlay is already hidden are ignored, so the inline
	         // gallery's selection is left alone.
	         if(owner.overlayGallery.getVisibility() == View.VISIBLE) {
	            owner.overlayGallery.setVisibility(View.GONE);
	            owner.gallery.setSelection(position);
	         }
	      }
	   }
