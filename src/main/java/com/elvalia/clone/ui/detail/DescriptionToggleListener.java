/*
 * Flips an ItemDetailView's description between collapsed and expanded on each click. It reads and
 * writes the owner's collapsed flag, description text, arrow image and context directly.
 */
package com.elvalia.clone.ui.detail;

import android.view.View;

import com.elvalia.clone.install.util.BitmapDrawableHelper;

/**
 * Switches the description between the 5-line cap with drawable 1 and no limit
 * with drawable 13.
 */
class DescriptionToggleListener implements View.OnClickListener {
	   final ItemDetailView owner;
	      
	   DescriptionToggleListener(ItemDetailView owner) {
		   super();
	         this.owner = owner;
	      }

	      public void onClick(View view) {
	         try {
	            // The owner's collapsed flag starts true and only this listener changes it, so the
	            // line limit and the arrow image stay in step across repeated clicks.
	            if(owner.collapsed) {
	               owner.descriptionView.setMaxLines(Integer.MAX_VALUE);
	               owner.expandButton.setImageDrawable(BitmapDrawableHelper.loadDrawable(owner.context, 13));
	               owner.collapsed = false;
	               return;
	            } else {
	               owner.descriptionView.setMaxLines(5);
	               owner.expandButton.setImageDrawable(BitmapDrawableHelper.loadDrawable(owner.context, 1));
	               owner.collapsed = true;
	               return;
	            }
	         } catch(Exception e) {
	            return;
	         }
	      }
	   }
