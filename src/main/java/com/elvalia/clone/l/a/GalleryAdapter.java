/*
 * Feeds a BitmapGallery from a list of bitmaps, building one ImageView per position sized by the
 * gallery's itemSize and showing the bitmap as a drawable. The gallery reaches the same list
 * through getItems, so edits made there appear only after notifyDataSetChanged.
 */
package com.elvalia.clone.l.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elvalia.clone.l.d.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

class GalleryAdapter extends BaseAdapter
{
    final BitmapGallery gallery;

    /**
     * Entries must be Bitmaps, since getView casts each one.
     */
    private List items = new ArrayList();

    public GalleryAdapter(BitmapGallery bitmapGallery) {

        this.gallery = bitmapGallery;
    }

    public List getItems()
    {
        return items;
    }

    /**
     * Keeps the caller's list object itself, so later changes to it show at the next refresh.
     */
    public void setItems(List items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    public int getCount()
    {
        return items.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position)
    {
        return items.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position)
    {
        // The id is the position, so ids change when items move.
        return position;
    }

    /**
     * @see android.widget.Adapter#getView(int, View, ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;

        // Only newly made views get layout params; recycled views keep the size they were built
        // with.
        if (view == null) {

            ImageView imageView = new ImageView(gallery.getContext());

            view = imageView;

            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            int itemSize = gallery.itemSize;

            imageView.setLayoutParams(new Gallery.LayoutParams(itemSize,itemSize));
        }

        Bitmap bitmap = (Bitmap) items.get(position);

        Drawable drawable = BitmapUtils.toDrawable(gallery.getContext(),bitmap);

        // When no drawable is produced, a recycled view keeps showing its previous image.
        if (drawable != null) {

            ((ImageView) view).setImageDrawable(drawable);
        }

        return view;
    }

}
