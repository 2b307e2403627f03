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

/**
 * Adapter for BitmapGallery. It holds the caller's list itself, so setItemBitmap edits that list
 * in place.
 */
class BitmapAdapter
  extends BaseAdapter
{
  private List bitmaps = new ArrayList();
  final BitmapGallery gallery;
  
  public BitmapAdapter(BitmapGallery paramBitmapGallery)
  {
    this.gallery = paramBitmapGallery;
  }
  
  public List getBitmaps()
  {
    return this.bitmaps;
  }
  
  public int getCount()
  {
    return this.bitmaps.size();
  }
  
  public Object getItem(int paramInt)
  {
    return this.bitmaps.get(paramInt);
  }
  
  public long getItemId(int paramInt)
  {
    // The position doubles as the id, so ids shift when the list changes.
    return paramInt;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView;
    if (paramView == null)
    {
      ImageView localImageView = new ImageView(this.gallery.getContext());
      localView = localImageView;
      localImageView.setAdjustViewBounds(true);
      localImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      // itemSize is used for both width and height, so cells are square, or wrap their content at
      // -2.
      localImageView.setLayoutParams(new Gallery.LayoutParams(this.gallery.itemSize, this.gallery.itemSize));
    }
    else
    {
      localView = paramView;
    }
    Bitmap localBitmap = (Bitmap)this.bitmaps.get(paramInt);
    Drawable localDrawable = BitmapDrawables.toDrawable(this.gallery.getContext(), localBitmap);
    // A null drawable leaves a recycled view showing its previous image.
    if (localDrawable != null) {
      ((ImageView)localView).setImageDrawable(localDrawable);
    }
    return localView;
  }
  
  public void setBitmaps(List paramList)
  {
    // Later changes to the stored list show only after notifyDataSetChanged.
    this.bitmaps = paramList;
    notifyDataSetChanged();
  }
}
