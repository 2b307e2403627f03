/*
 * Told the index of the thumbnail button clicked in a ThumbnailBar.
 */
package com.elvalia.clone.detail;

public abstract interface ThumbnailSelectionListener
{
  public abstract void onThumbnailSelected(int position);
}
