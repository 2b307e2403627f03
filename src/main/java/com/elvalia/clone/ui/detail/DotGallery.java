/*
 * A Gallery of bitmaps, supplied through DotGalleryAdapter, that draws a row of page-indicator
 * dots along its bottom edge after the normal drawing. The selected item gets the active dot. Dots
 * appear only once setDotBitmaps has supplied both images. A fling moves exactly one item by
 * replaying a directional key press.
 */
package com.elvalia.clone.ui.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.List;

public class DotGallery extends Gallery {

    private Bitmap inactiveDot;
    private Bitmap activeDot;
    /**
     * Width and height of each item view, which the adapter makes square; the default is
     * WRAP_CONTENT.
     */
    int itemWidth = LayoutParams.WRAP_CONTENT;

    public DotGallery(Context context) {
        super(context, null);
        this.setAdapter(new DotGalleryAdapter(this));
    }

    public DotGallery(Context context, int itemWidth) {
        super(context, null);
        this.itemWidth = itemWidth;
        this.setAdapter(new DotGalleryAdapter(this));
    }

    private int getDotHeight() {
        return inactiveDot.getHeight();
    }

    private void drawDots(Canvas canvas) {
        int itemCount = getAdapter().getCount();
        if (itemCount <= 0 || inactiveDot == null || activeDot == null) {
            return;
        }
        int dotWidth = inactiveDot.getWidth();
        int dotHeight = getDotHeight();
        final int dotPosition = getSelectedItemPosition();
        // Centres the row: three 20 px dots with 10 px gaps on a 300 px view start at x = (300 -
        // 60 - 20) / 2 = 110.
        int x = (getWidth() - (dotWidth * itemCount) - (10 * (itemCount - 1))) / 2;
        int y = getHeight() - dotHeight - 10;
        for (int i = 0; i < itemCount; i++) {
            if (i != dotPosition) {
                canvas.drawBitmap(inactiveDot, x, y, null);
            } else {
                canvas.drawBitmap(activeDot, x, y, null);
            }
            x += dotWidth + 10;
        }
    }

    private boolean isForward(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    public void setItemBitmap(Bitmap bitmap, int position) {
        DotGalleryAdapter adapter = (DotGalleryAdapter) this.getAdapter();
        // Replaces an existing slot, so position must fall inside the current item list.
        adapter.getItems().set(position, bitmap);
        adapter.notifyDataSetChanged();
    }

    public void setDotBitmaps(Bitmap inactiveDot, Bitmap activeDot) {
        this.inactiveDot = inactiveDot;
        this.activeDot = activeDot;

        // Both bitmaps are marked 240 dpi, so they scale alike when drawn on a canvas of another
        // density.
        inactiveDot.setDensity(240);
        activeDot.setDensity(240);
    }

    public void setItems(List items) {
        ((DotGalleryAdapter)getAdapter()).setItems(items);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawDots(canvas);
    }

    // Moves a single item per fling instead of scrolling freely.
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A swipe to the right sends DPAD_LEFT to show the previous item; a swipe to the left
        // sends DPAD_RIGHT.
        onKeyDown(isForward(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

}
