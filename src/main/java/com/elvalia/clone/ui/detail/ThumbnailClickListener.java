/*
 * Passes a thumbnail click to the owner's listener, with the index taken from the button's tag.
 */
package com.elvalia.clone.ui.detail;

import android.view.View;

class ThumbnailClickListener implements View.OnClickListener
{
final ThumbnailList owner;

ThumbnailClickListener(ThumbnailList owner)
{
this.owner = owner;
}

public void onClick(View v)
{
owner.listener.onItemSelected((Integer)v.getTag());
}
}
