/*
 * Feeds a GridView or ListView from a list whose entries are Bitmaps. Each row is a bare ImageView
 * whose drawable is rebuilt from the bitmap at that position.
 */
package com.elvalia.clone.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvalia.clone.core.util.BitmapUtils;

import java.util.List;

/**
 * One image cell per bitmap of the list.
 */
public class ItemAdapter extends BaseAdapter {

    private final Context context;
    /**
     * A raw list. getView casts each entry to Bitmap, so any other type throws ClassCastException
     * when its row is drawn.
     */
    private final List items;

    public ItemAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is assumed to be an ImageView, which holds as long as this adapter is
        // the only one creating the views.
        ImageView view = convertView != null ? (ImageView) convertView : new ImageView(context);
        view.setAdjustViewBounds(true);
        // toDrawable returns null for a null entry, so a recycled view shows no image instead of
        // keeping its previous one.
        view.setImageDrawable(BitmapUtils.toDrawable(context, (Bitmap) items.get(position)));
        return view;
    }
}
