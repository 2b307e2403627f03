/*
 * Horizontal gallery of bitmaps with a row of indicator dots drawn over its bottom edge. It owns a
 * GalleryAdapter, which reads itemSize when it builds item views. Callers give the list with
 * setBitmaps and swap single entries with replaceBitmap. No dots are drawn until setDotBitmaps has
 * supplied both images. A fling moves one item at a time because it is turned into a D-pad key
 * press.
 */
package com.elvalia.clone.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.List;

public class IndicatorGallery
  extends Gallery
{
  private Bitmap dotNormal;
  private Bitmap dotSelected;
  /**
   * The second constructor sets a fixed pixel size for both item width and
   * height.
   */
  int itemSize = LayoutParams.WRAP_CONTENT;
  
  public IndicatorGallery(Context context)
  {
    super(context, null);
    setAdapter(new GalleryAdapter(this));
  }
  
  public IndicatorGallery(Context context, int itemSize)
  {
    super(context, null);
    this.itemSize = itemSize;
    setAdapter(new GalleryAdapter(this));
  }
  
  private int getDotHeight()
  {
    return this.dotNormal.getHeight();
  }
  
  // Draws one dot per item, centred along the bottom edge, highlighting the selected item.
  private void drawIndicators(Canvas canvas)
  {
    int count = getAdapter().getCount();
    if ((count > 0) && (this.dotNormal != null) && (this.dotSelected != null))
    {
      int dotWidth = this.dotNormal.getWidth();
      int dotHeight = getDotHeight();
      int selected = getSelectedItemPosition();
      // Centres the row: with a 480-pixel width, three 20-pixel dots and two 10-pixel gaps span 80
      // pixels, so x starts at (480 - 60 - 20) / 2 = 200.
      int x = (getWidth() - dotWidth * count - (count - 1) * 10) / 2;
      // The dots sit 10 pixels above the bottom edge, and each step moves one dot width plus a
      // 10-pixel gap.
      int y = getHeight() - dotHeight - 10;
      for (int i = 0; i < count; i++)
      {
        if (i != selected) {
          canvas.drawBitmap(this.dotNormal, x, y, null);
        } else {
          canvas.drawBitmap(this.dotSelected, x, y, null);
        }
        x += dotWidth + 10;
      }
    }
  }
  
  private boolean isForward(MotionEvent e1, MotionEvent e2)
  {
    return e2.getX() > e1.getX();
  }
  
  public void replaceBitmap(Bitmap bitmap, int position)
  {
    GalleryAdapter adapter = (GalleryAdapter)getAdapter();
    // The position must already exist in the list; set replaces that entry without changing the
    // item count.
    adapter.getBitmaps().set(position, bitmap);
    adapter.notifyDataSetChanged();
  }
  
  public void setDotBitmaps(Bitmap normal, Bitmap selected)
  {
    this.dotNormal = normal;
    this.dotSelected = selected;
    // Marking both dots as high-density bitmaps makes the canvas scale them for the screen's
    // density when they are drawn.
    this.dotNormal.setDensity(DisplayMetrics.DENSITY_HIGH);
    this.dotSelected.setDensity(DisplayMetrics.DENSITY_HIGH);
  }
  
  public void setBitmaps(List bitmaps)
  {
    ((GalleryAdapter)getAdapter()).setBitmaps(bitmaps);
  }
  
  public void draw(Canvas canvas)
  {
    super.draw(canvas);
    // The dots are drawn after the children so they stay on top of the item images.
    drawIndicators(canvas);
  }
  
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    // A finger moving toward larger x sends DPAD_LEFT, which steps back one item, and the other
    // direction steps forward. Returning true without calling super replaces the normal free fling
    // scroll.
    onKeyDown(isForward(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
    return true;
  }
}
