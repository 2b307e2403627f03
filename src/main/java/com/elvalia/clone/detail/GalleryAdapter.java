/*
 * Adapter behind IndicatorGallery that shows a list of bitmaps as image views. Each new view is
 * sized itemSize by itemSize from the owner, which is WRAP_CONTENT unless a size was given. Views
 * the gallery hands back are reused. Each position's bitmap, if not null, is wrapped as a
 * drawable. setBitmaps swaps in a new list and refreshes the gallery.
 */
package com.elvalia.clone.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elvalia.clone.core.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

class GalleryAdapter
  extends BaseAdapter
{
  final IndicatorGallery owner;
  /**
   * Raw list of Bitmap entries, which may hold nulls; a null entry leaves whatever drawable the
   * view already has.
   */
  List bitmaps = new ArrayList();
  
  GalleryAdapter(IndicatorGallery owner)
  {
    this.owner = owner;
  }
  
  public List getBitmaps()
  {
    return this.bitmaps;
  }
  
  public void setBitmaps(List bitmaps)
  {
    // The list is kept by reference, so IndicatorGallery.replaceBitmap edits this same list in
    // place.
    this.bitmaps = bitmaps;
    notifyDataSetChanged();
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
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view;
    if (convertView == null)
    {
      ImageView imageView = new ImageView(this.owner.getContext());
      view = imageView;
      imageView.setAdjustViewBounds(true);
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      imageView.setLayoutParams(new Gallery.LayoutParams(this.owner.itemSize, this.owner.itemSize));
    }
    else
    {
      view = convertView;
    }
    Bitmap bitmap = (Bitmap)this.bitmaps.get(position);
    if (bitmap != null)
    {
      Drawable drawable = BitmapUtils.toDrawable(this.owner.getContext(), bitmap);
      ((ImageView)view).setImageDrawable(drawable);
    }
    return view;
  }
}
