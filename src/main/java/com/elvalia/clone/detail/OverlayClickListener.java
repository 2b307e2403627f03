/*
 * Click handler for the overlay's close button: it asks the OverlayManager singleton to hide the
 * overlay at the position fixed when the listener was created.
 */
package com.elvalia.clone.detail;

import android.content.Context;
import android.view.View;

import com.elvalia.clone.core.OverlayManager;

class OverlayClickListener
  implements View.OnClickListener
{
  final OverlayView owner;
  final Context context;
  final int position;
  
  OverlayClickListener(OverlayView owner, Context context, int position)
  {
    this.owner = owner;
    this.context = context;
    this.position = position;
  }
  
  public void onClick(View view)
  {
    OverlayManager.getInstance(this.context).hideView(this.position);
  }
}
