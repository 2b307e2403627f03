/*
 * Adapter for DotGallery over a list of bitmaps. Each entry is shown in an ImageView fitted inside
 * a square whose side is the gallery's itemWidth.
 */
package com.elvalia.clone.ui.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvalia.clone.ui.util.BitmapDrawableHelper;

import java.util.ArrayList;
import java.util.List;

class DotGalleryAdapter extends BaseAdapter
{
final DotGallery gallery;
List items;

DotGalleryAdapter(DotGallery gallery)
{
super();
this.items = new ArrayList();
this.gallery = gallery;
}

public List getItems()
{
return this.items;
}

public void setItems(List items)
{
// The caller's list is kept as is, so setItemBitmap later writes into that same list.
this.items = items;
notifyDataSetChanged();
}

public int getCount()
{
return this.items.size();
}

public Object getItem(int i)
{
return this.items.get(i);
}

public long getItemId(int i)
{
return i;
}

public View getView(int position, View convertView, ViewGroup parent)
{
ImageView iv;
// A recycled view keeps the sizing and scale type it was given when first created.
if(convertView == null)
{
iv = new ImageView(gallery.getContext());
iv.setAdjustViewBounds(true);
iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
iv.setLayoutParams(new android.widget.Gallery.LayoutParams(this.gallery.itemWidth, this.gallery.itemWidth));
}
else
{
iv = (ImageView)convertView;
}
Bitmap image = (Bitmap)items.get(position);
// A null entry leaves a recycled view showing its previous image.
if(image != null)
{
Drawable drawable = BitmapDrawableHelper.toDrawable(gallery.getContext(), image);
iv.setImageDrawable(drawable);
} 
return iv;
}
}
