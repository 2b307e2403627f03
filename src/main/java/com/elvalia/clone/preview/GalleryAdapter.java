/*
 * Adapter behind PageGallery. It holds a raw list of Bitmaps and builds one ImageView per
 * position, sized by the gallery's itemSize in both directions and filled with a drawable made
 * from the bitmap. setItems swaps the whole list and refreshes the gallery.
 */
package com.elvalia.clone.preview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elvalia.clone.download2.util.DrawableFactory;

import java.util.ArrayList;
import java.util.List;

class GalleryAdapter extends BaseAdapter {

    final PageGallery gallery;
    /**
     * setItems stores the caller's list itself, and PageGallery.setItemBitmap writes into it with
     * set, so the list must support set.
     */
    List items = new ArrayList();

    GalleryAdapter(PageGallery gallery) {
        super();
        this.gallery = gallery;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView v;
        // Only newly created views get scaling and layout params; a recycled view keeps those it
        // already has.
        if (convertView == null) {
            convertView = new ImageView(gallery.getContext());
            v = (ImageView) convertView;
            v.setAdjustViewBounds(true);
            v.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // itemSize is WRAP_CONTENT unless PageGallery's two-argument constructor supplied a
            // pixel size.
            v.setLayoutParams(new Gallery.LayoutParams(gallery.itemSize, gallery.itemSize));
        }

        Bitmap bitmap = (Bitmap) items.get(position);

        // A null entry leaves the view's current image untouched.
        if (bitmap != null) {
            Drawable d = DrawableFactory.createDrawable(gallery.getContext(), bitmap);
            v = (ImageView) convertView;
            v.setImageDrawable(d);
        }

        return convertView;
    }


}
