/*
 * Receives the index that a ThumbnailBar button reports when clicked.
 */
package com.elvalia.clone.preview;

public interface ItemSelectListener
{
	public void onItemSelected(int position);
}
