/*
 * Adapter for BitmapGallery that shows each bitmap of its list in an ImageView sized to the
 * gallery's itemSize.
 */
package com.elvalia.clone.n.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elvalia.clone.lib.util.BitmapDrawables;

import java.util.ArrayList;
import java.util.List;

class BitmapAdapter
  extends BaseAdapter
{
  /**
   * getBitmaps returns this live list, which BitmapGallery.setItemBitmap edits in place.
   */
  private List bitmaps = new ArrayList();
  final BitmapGallery gallery;
  
  public BitmapAdapter(BitmapGallery gallery)
  {
    this.gallery = gallery;
  }
  
  public List getBitmaps()
  {
    return this.bitmaps;
  }
  
  public int getCount()
  {
    return this.bitmaps.size();
  }
  
  public Object getItem(int position)
  {
    return this.bitmaps.get(position);
  }
  
  public long getItemId(int position)
  {
    // The position doubles as the id.
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view;
    if (convertView == null)
    {
      // New views get itemSize in both directions and FIT_CENTER, so the bitmap scales to fit
      // while keeping its aspect ratio.
      ImageView imageView = new ImageView(this.gallery.getContext());
      view = imageView;
      imageView.setAdjustViewBounds(true);
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      imageView.setLayoutParams(new Gallery.LayoutParams(this.gallery.itemSize, this.gallery.itemSize));
    }
    else
    {
      view = convertView;
    }
    Bitmap bitmap = (Bitmap)this.bitmaps.get(position);
    Drawable drawable = BitmapDrawables.toDrawable(this.gallery.getContext(), bitmap);
    // When no drawable is made, a recycled view keeps its earlier image.
    if (drawable != null) {
      ((ImageView)view).setImageDrawable(drawable);
    }
    return view;
  }
  
  public void setBitmaps(List bitmaps)
  {
    // The caller's list is used as is, not copied, and the gallery redraws.
    this.bitmaps = bitmaps;
    notifyDataSetChanged();
  }
}
