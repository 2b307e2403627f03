/*
 * A Gallery that draws a row of indicator bitmaps over its bottom edge, one per item with the
 * selected one drawn differently, and turns each fling into a single step. Items are bitmaps held
 * by a GalleryAdapter that reads itemSize for its view sizes; draw paints the children first and
 * the indicators on top.
 */
package com.elvalia.clone.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.List;

public class IndicatorGallery extends Gallery {

    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;
    private static final int INDICATOR_PADDING = 10;
    
    /**
     * Edge length of each square item in pixels, read by GalleryAdapter; stays WRAP_CONTENT when
     * no size is given.
     */
    int itemSize = LayoutParams.WRAP_CONTENT;

    public IndicatorGallery(Context context) {
        super(context, null);
        
        setAdapter(new GalleryAdapter(this));
    }
    
    /**
     * Constructor of IndicatorGallery
     * @param context Context of the gallery
     * @param size The size of squared item in pixels
     */
    public IndicatorGallery(Context context, int size) {
        super(context, null);
        this.itemSize = size;
        setAdapter(new GalleryAdapter(this));
    }

    private int getBitmapHeight() {
        return normalBitmap.getHeight();
    }

    /**
     * Centres the row horizontally and places it INDICATOR_PADDING above the bottom. With view
     * width 400, bitmap width 20 and 3 items, x starts at (400 - 60 - 20) / 2 = 160, and the
     * bitmaps sit at 160, 190 and 220. Nothing is drawn without items or before both bitmaps are
     * set.
     */
    private void drawIndicators(Canvas canvas) {

        final int count = getAdapter().getCount();

        if (count <= 0 || normalBitmap == null || selectedBitmap == null) {
            return;
        }

        final int width = normalBitmap.getWidth();
        final int height = getBitmapHeight();
        final int selectedPos = this.getSelectedItemPosition();
        int x = (this.getWidth() - width * count - INDICATOR_PADDING * (count - 1)) / 2;
        int y = this.getHeight() - height - INDICATOR_PADDING;

        for (int i = 0; i < count; i++) {
            if (i != selectedPos)
                canvas.drawBitmap(normalBitmap, x, y, null);
            else
                canvas.drawBitmap(selectedBitmap, x, y, null);

            x = x + INDICATOR_PADDING + width;
        }
    }

    private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    /**
     * Replaces the bitmap at position in place; an index outside the list is caught and only
     * printed.
     */
    public void setItemBitmap(Bitmap item, int position) {
    	try {
			GalleryAdapter adapter = (GalleryAdapter) getAdapter();
			adapter.getItems().set(position, item);
			adapter.notifyDataSetChanged();
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public void setIndicatorBitmaps(Bitmap normal, Bitmap selected) {

        // Both bitmaps must be given, since drawIndicators skips drawing while either is missing.
        if (normal == null || selected == null)
            return;

        normalBitmap = normal;
        selectedBitmap = selected;
        normalBitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
        selectedBitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
    }
    
    public void setItems(List items) {
    	((GalleryAdapter)this.getAdapter()).setItems(items);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawIndicators(canvas);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent
     * , android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // A fling to the right shows the previous item and a fling to the left the next one, one
        // item per fling whatever the velocity, by reusing the key handling for the direction pad.
        int keyCode = isFlingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
                : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(keyCode, null);

        return true;
    }
    
}
