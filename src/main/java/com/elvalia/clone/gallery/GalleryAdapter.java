/*
 * Supplies the gallery with one image view per bitmap in its list. Views are square at the
 * gallery's itemSize and are reused when the gallery passes one back; each bitmap is turned into a
 * drawable through BitmapUtils on every getView.
 */
package com.elvalia.clone.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elvalia.clone.lib.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

class GalleryAdapter extends BaseAdapter {

    /**
     * Holds Bitmap objects; getView casts each item to Bitmap.
     */
    private List items = new ArrayList();
    final IndicatorGallery gallery;

    public GalleryAdapter(IndicatorGallery gallery) {
		this.gallery = gallery;
	}
    
    public List getItems() {
		return items;
	}
    
	/**
	 * Replaces the list reference itself, so later changes to the caller's list show up after the
	 * next notify.
	 */
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // A new view is built only when none can be reused; a reused view keeps its size and scale
        // settings.
        if (view == null) {
            ImageView imageView = new ImageView(gallery.getContext());
            imageView.setAdjustViewBounds(true);
        	imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	imageView.setLayoutParams(new Gallery.LayoutParams(gallery.itemSize,gallery.itemSize));
            view = imageView;
        }

        Bitmap item = (Bitmap) items.get(position);
        Drawable drawable = BitmapUtils.toDrawable(gallery.getContext(), item);
        
        // When no drawable comes back, a reused view keeps showing the image it had before.
        if( drawable != null )
        	((ImageView) view).setImageDrawable(drawable);
        
        return view;
    }
    
}
