package com.elvalia.clone.ui.detail;

import android.view.View;
import android.widget.AdapterView;

class OverlayItemOpener implements android.widget.AdapterView.OnItemClickListener {
	   final ItemDetailView owner;
	      
	   OverlayItemOpener(ItemDetailView packageitemview) {
		   super();
	         owner = packageitemview;
	      }

	      /**
	       * Opens the overlay at the tapped gallery position. The gallery and the overlay use the
	       * same indices.
	       */
	      public void onItemClick(AdapterView adapterview, View view, int i, long l) {
	         owner.overlayGallery.setVisibility(View.VISIBLE);
	         owner.overlayGallery.setSelection(i);
	      }
	   }
