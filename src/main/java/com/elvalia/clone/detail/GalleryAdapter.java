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

/**
 * Holds the gallery's bitmaps by reference. It starts empty, so the gallery shows no items and no
 * dots.
 */
class GalleryAdapter
  extends BaseAdapter
{
  final IndicatorGallery owner;
  List bitmaps = new ArrayList();
  
  GalleryAdapter(IndicatorGallery paramIndicatorGallery)
  {
    this.owner = paramIndicatorGallery;
  }
  
  public List getBitmaps()
  {
    return this.bitmaps;
  }
  
  public void setBitmaps(List paramList)
  {
    // Keeps the caller's list itself, not a copy.
    this.bitmaps = paramList;
    notifyDataSetChanged();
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
    // The position doubles as the id.
    return paramInt;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView;
    if (paramView == null)
    {
      ImageView localImageView1 = new ImageView(this.owner.getContext());
      localView = localImageView1;
      localImageView1.setAdjustViewBounds(true);
      localImageView1.setScaleType(ImageView.ScaleType.FIT_CENTER);
      // The size is applied only to newly created views; recycled ones keep theirs.
      localImageView1.setLayoutParams(new Gallery.LayoutParams(this.owner.itemSize, this.owner.itemSize));
    }
    else
    {
      localView = paramView;
    }
    Bitmap localBitmap = (Bitmap)this.bitmaps.get(paramInt);
    // A null bitmap leaves whatever image a recycled view last showed.
    if (localBitmap != null)
    {
      Drawable localDrawable = BitmapUtils.toDrawable(this.owner.getContext(), localBitmap);
      ((ImageView)localView).setImageDrawable(localDrawable);
    }
    return localView;
  }
}
