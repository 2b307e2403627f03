/*
 * Shows a list of bitmaps as a Gallery and draws a row of indicator bitmaps over its bottom edge,
 * one per item, with the selected item's indicator differing. The list comes through setItems into
 * BitmapAdapter; indicators appear only after setBitmaps has stored both images. A fling moves at
 * most one item.
 */
package com.elvalia.clone.n.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.List;

public class BitmapGallery
  extends Gallery
{
  private Bitmap unselectedBitmap;
  private Bitmap selectedBitmap;
  /**
   * By default items wrap their content unless the second
   * constructor passes a size.
   */
  int itemSize = LayoutParams.WRAP_CONTENT;
  
  public BitmapGallery(Context context)
  {
    super(context, null);
    setAdapter(new BitmapAdapter(this));
  }
  
  public BitmapGallery(Context context, int itemSize)
  {
    super(context, null);
    this.itemSize = itemSize;
    setAdapter(new BitmapAdapter(this));
  }
  
  private int getBitmapHeight()
  {
    return this.unselectedBitmap.getHeight();
  }
  
  // Draws one indicator per item along the bottom edge, centred, highlighting the selected item.
  private void drawBitmaps(Canvas canvas)
  {
    int count = getAdapter().getCount();
    if ((count > 0) && (this.unselectedBitmap != null) && (this.selectedBitmap != null))
    {
      int width = this.unselectedBitmap.getWidth();
      int height = getBitmapHeight();
      int selected = getSelectedItemPosition();
      // Centred row with 10-pixel gaps: width 300 and three 20-pixel indicators give (300 - 60 -
      // 20) / 2 = 110, so they sit at 110, 140 and 170.
      int x = (getWidth() - width * count - (count - 1) * 10) / 2;
      // Indicators end 10 pixels above the bottom edge.
      int y = getHeight() - height - 10;
      for (int i = 0; i < count; i++)
      {
        if (i != selected) {
          canvas.drawBitmap(this.unselectedBitmap, x, y, null);
        } else {
          canvas.drawBitmap(this.selectedBitmap, x, y, null);
        }
        x += width + 10;
      }
    }
  }
  
  private boolean isSwipeRight(MotionEvent e1, MotionEvent e2)
  {
    return e2.getX() > e1.getX();
  }
  
  public void setItemBitmap(Bitmap bitmap, int position)
  {
    // An out-of-range position or a list that refuses set is caught and only logged.
    try
    {
      ((BitmapAdapter)getAdapter()).getBitmaps().set(position, bitmap);
      ((BitmapAdapter)getAdapter()).notifyDataSetChanged();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void setBitmaps(Bitmap unselected, Bitmap selected)
  {
    if ((unselected == null) || (selected == null)) {
      return;
    }
    this.unselectedBitmap = unselected;
    this.selectedBitmap = selected;
    // Both are marked high-density, which sets how they scale when drawn.
    this.unselectedBitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
    this.selectedBitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
  }
  
  public void setItems(List items)
  {
    ((BitmapAdapter)getAdapter()).setBitmaps(items);
  }
  
  @Override
  public void draw(Canvas canvas)
  {
    // Indicators are drawn after the gallery, so they sit on top of the items.
    super.draw(canvas);
    drawBitmaps(canvas);
  }
  
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    // A rightward swipe acts as DPAD_LEFT, moving back; each fling moves at most one item whatever
    // its speed.
    onKeyDown(isSwipeRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
    return true;
  }
}
