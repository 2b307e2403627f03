/*
 * A Gallery of bitmap items, served by a GalleryAdapter that each constructor builds, that also
 * draws a row of indicator bitmaps along its bottom edge after the normal drawing. setBitmaps
 * supplies the selected and unselected indicator images, and draw paints no indicators until both
 * are set. setItems replaces the adapter's list, and setItemBitmap swaps one entry in place and
 * refreshes the adapter. A fling is turned into a left or right directional key press, so it steps
 * the selection instead of scrolling freely.
 */
package com.elvalia.clone.l.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

import java.util.List;

public class BitmapGallery extends Gallery
{
    private Bitmap selectedBitmap;
    private Bitmap unselectedBitmap;

    /**
     * Width and height that GalleryAdapter gives each new item view; set before the adapter is
     * attached in the second constructor.
     */
    int itemSize = ViewGroup.LayoutParams.WRAP_CONTENT;

    public BitmapGallery(Context context)
    {
        super(context,null);

        setAdapter(new GalleryAdapter(this));
    }

    public BitmapGallery(Context context, int itemSize)
    {
        super(context,null);

        this.itemSize = itemSize;

        setAdapter(new GalleryAdapter(this));
    }

    /**
     * Only the unselected image's height is read, so the indicator row is placed by that image
     * even when the selected one is taller.
     */
    private int getBitmapHeight()
    {
        return unselectedBitmap.getHeight();
    }

    private void drawBitmaps(Canvas canvas)
    {
        int itemCount = getAdapter().getCount();

        // With no items nothing is drawn, so the null check below is only reached when there is
        // something to show.
        if (itemCount > 0) {

            if (unselectedBitmap == null || selectedBitmap == null) {

                return;
            }

            // Every slot advances by the unselected width, including the selected slot.
            final int eachUnitWidth = unselectedBitmap.getWidth();
            final int bitmapHeight = getBitmapHeight();

            final int selectedItemPosition = getSelectedItemPosition();

            final int separationSize = 10;

            final int width = getWidth();
            final int height = getHeight();
            final int bottomGallerySize = bitmapHeight + separationSize;

            // Free space left after all bitmaps and the gaps between them. Example: width 480, 5
            // items 20 wide, gap 10 gives 480 - 100 - 40 = 340, so the row starts at 170 and is
            // centred; a row wider than the view gives a negative start.
            int difference = width - (itemCount * eachUnitWidth) - ((itemCount) 
- 1) * separationSize;

            int startPoint = difference / 2;

            int xpoint = startPoint;
            // Tops of the indicators sit bitmapHeight + 10 above the bottom edge, leaving a
            // 10-pixel margin below them.
            int ypoint = height - bottomGallerySize;

            for (int index = 0; index < itemCount; index++) {

                Bitmap currentUnit = unselectedBitmap;

                if (index == selectedItemPosition) {

                    currentUnit = selectedBitmap;
                }

                canvas.drawBitmap(currentUnit, xpoint , ypoint , null);

                xpoint += eachUnitWidth + separationSize;
            }
        }
    }

    /**
     * True only when the finger ends strictly to the right; equal x counts as a left swipe.
     */
    private boolean isSwipeRight(MotionEvent start,MotionEvent finish) {

        float startPointX = start.getX();
        float finishPointX = finish.getX();

        if (finishPointX > startPointX) {

            return true;
        }

        return false;
    }

    /**
     * Any failure, such as a position outside the list or an adapter of another type, is printed
     * and the list is left as it was.
     */
    public void setItemBitmap(Bitmap bitmap, int position)
    {
        try {

            GalleryAdapter galleryAdapter = (GalleryAdapter) getAdapter();

            List items = galleryAdapter.getItems();

            items.set(position, bitmap);

            galleryAdapter.notifyDataSetChanged();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void setBitmaps(Bitmap unselected, Bitmap selected) {

        // If either bitmap is null, both current indicators are kept.
        if (unselected == null || selected == null) {

            return;
        }

        unselectedBitmap = unselected;
        selectedBitmap = selected;

        final int densityStyle = DisplayMetrics.DENSITY_HIGH;

        // The density is set on the caller's own bitmap objects, which this view keeps by
        // reference.
        unselectedBitmap.setDensity(densityStyle);
        selectedBitmap.setDensity(densityStyle);
    }

    public void setItems(List list)
    {
        ((GalleryAdapter)getAdapter()).setItems(list);
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);

        // Drawn after super.draw so the indicators sit on top of the items.
        drawBitmaps(canvas);
    }

    /**
     * Velocity is ignored; only the direction matters, and the fling is always reported as
     * handled.
     */
    @Override
    public boolean onFling(MotionEvent start, MotionEvent finish, float velocityX,
 float velocityY)
    {
        int keyDirection;

        if (isSwipeRight(start, finish)) {

            keyDirection = KeyEvent.KEYCODE_DPAD_LEFT;

        } else {

            keyDirection = KeyEvent.KEYCODE_DPAD_RIGHT;
        }

        onKeyDown(keyDirection, null);

        return true;
    }

}
