/*
 * A Gallery of bitmap pages backed by GalleryAdapter, with a row of indicator dots painted over
 * the items. Flings are turned into D-pad key presses, so each fling moves by one item. setItems
 * supplies the list and setItemBitmap replaces a single entry. Dots appear only after
 * setDotBitmaps has provided both images, because drawDots skips drawing while either one is null.
 */
package com.elvalia.clone.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.Gallery;

import java.util.List;

public class PageGallery extends Gallery {

    private Bitmap dotBitmap,
            selectedDotBitmap;

    /**
     * Width and height that GalleryAdapter gives each new item view; WRAP_CONTENT unless the
     * two-argument constructor sets it.
     */
    int itemSize = LayoutParams.WRAP_CONTENT;

    public PageGallery(Context context) {
        super(context, null);
        // Installing the adapter here is what lets setItems and setItemBitmap cast getAdapter() to
        // GalleryAdapter.
        setAdapter(new GalleryAdapter(this));
    }

    public PageGallery(Context context, int size) {
        super(context, null);
        this.itemSize = size;
        setAdapter(new GalleryAdapter(this));
    }

    private int getDotHeight() {
        return dotBitmap.getHeight();
    }

    private void drawDots(Canvas canvas) {
        Adapter adapter = getAdapter();
        int dotCount = adapter.getCount();

        if (dotCount > 0 && dotBitmap != null && selectedDotBitmap != null) {
            int dotWidth = dotBitmap.getWidth();
            int dotHeight = getDotHeight();
            int position = this.getSelectedItemPosition();
            int dotMargin = 10;

            // Get offset to place dots
            int width = this.getWidth();
            // Centres the row. For example, a 480 px width with 3 dots 20 px wide and 10 px gaps
            // gives (480 − 60 − 20)/2 = 200, so the dots sit at x 200, 230 and 260. y puts each
            // dot's bottom 10 px above the gallery's bottom edge.
            int x = (width - dotWidth * dotCount - (dotCount - 1) * dotMargin) / 2;
            int y = this.getHeight() - dotHeight - dotMargin;

            for (int i = 0; i < dotCount; ++i) {
                // When nothing is selected, the position is −1, so every dot is drawn as
                // unselected.
                if (i != position) {
                    // paint dot
                    canvas.drawBitmap(dotBitmap, x, y, null);
                } else {
                    // paint select dot
                    canvas.drawBitmap(selectedDotBitmap, x, y, null);
                }

                x += dotWidth + dotMargin;
            }
        }
    }

    private boolean isSwipeRight(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    public void setItemBitmap(Bitmap bitmap, int index) {
        GalleryAdapter adapter = (GalleryAdapter) getAdapter();
        // List.set can only replace an existing entry, so index must be inside the current list.
        adapter.getItems().set(index, bitmap);
        adapter.notifyDataSetChanged();
    }

    public void setDotBitmaps(Bitmap dot, Bitmap selectedDot) {
        dotBitmap = dot;
        selectedDotBitmap = selectedDot;
        // Both dot bitmaps are marked as 240 dpi, which decides how they are scaled when drawn
        // onto the canvas.
        dotBitmap.setDensity(240);
        selectedDotBitmap.setDensity(240);
    }

    public void setItems(List items) {
        GalleryAdapter adapter = (GalleryAdapter) getAdapter();
        adapter.setItems(items);
    }

    @Override
    public void draw(Canvas canvas) {
        // Dots are drawn after the items, so they appear on top.
        super.draw(canvas);
        drawDots(canvas);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        int keyCode;
        // A finger moving rightwards maps to DPAD_LEFT, the previous item; both velocities are
        // ignored, and returning true consumes the fling.
        if (isSwipeRight(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        // Move by a single item instead of a free fling
        this.onKeyDown(keyCode, null);

        return true;
    }

}
