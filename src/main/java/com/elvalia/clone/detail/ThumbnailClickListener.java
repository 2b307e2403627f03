/*
 * Sends the clicked button's Integer tag, its index from ThumbnailBar.setBitmaps, to the bar's
 * selection listener.
 */
package com.elvalia.clone.detail;

import android.view.View;

class ThumbnailClickListener
  implements View.OnClickListener
{
  final ThumbnailBar owner;
  
  ThumbnailClickListener(ThumbnailBar owner)
  {
    this.owner = owner;
  }
  
  public void onClick(View view)
  {
    this.owner.selectionListener.onThumbnailSelected(((Integer)view.getTag()).intValue());
  }
}
