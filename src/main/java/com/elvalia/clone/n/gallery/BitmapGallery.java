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
  
  public BitmapGallery(Context paramContext)
  {
    super(paramContext, null);
    setAdapter(new BitmapAdapter(this));
  }
  
  public BitmapGallery(Context paramContext, int paramInt)
  {
    super(paramContext, null);
    this.itemSize = paramInt;
    setAdapter(new BitmapAdapter(this));
  }
  
  private int getBitmapHeight()
  {
    return this.unselectedBitmap.getHeight();
  }
  
  // Draws one indicator per item along the bottom edge, centred, highlighting the selected item.
  private void drawBitmaps(Canvas paramCanvas)
  {
    int count = getAdapter().getCount();
    // Nothing is drawn while the adapter is empty or until setBitmaps has supplied both indicator
    // bitmaps.
    if ((count > 0) && (this.unselectedBitmap != null) && (this.selectedBitmap != null))
    {
      int width = this.unselectedBitmap.getWidth();
      int height = getBitmapHeight();
      int selected = getSelectedItemPosition();
      // Centres the row with 10 px gaps. For example, a 400 px view with three 20 px indicators
      // starts at (400 - 60 - 20) / 2 = 160.
      int x = (getWidth() - width * count - (count - 1) * 10) / 2;
      int y = getHeight() - height - 10;
      for (int i = 0; i < count; i++)
      {
        if (i != selected) {
          paramCanvas.drawBitmap(this.unselectedBitmap, x, y, null);
        } else {
          paramCanvas.drawBitmap(this.selectedBitmap, x, y, null);
        }
        x += width + 10;
      }
    }
  }
  
  private boolean isSwipeRight(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2)
  {
    return paramMotionEvent2.getX() > paramMotionEvent1.getX();
  }
  
  /**
   * An index outside the list, or an adapter that is not a BitmapAdapter, is caught and only
   * logged.
   */
  public void setItemBitmap(Bitmap paramBitmap, int paramInt)
  {
    try
    {
      ((BitmapAdapter)getAdapter()).getBitmaps().set(paramInt, paramBitmap);
      ((BitmapAdapter)getAdapter()).notifyDataSetChanged();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  public void setBitmaps(Bitmap paramBitmap1, Bitmap paramBitmap2)
  {
    // A null in either argument leaves the previous pair in place.
    if ((paramBitmap1 == null) || (paramBitmap2 == null)) {
      return;
    }
    this.unselectedBitmap = paramBitmap1;
    this.selectedBitmap = paramBitmap2;
    this.unselectedBitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
    this.selectedBitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
  }
  
  public void setItems(List paramList)
  {
    ((BitmapAdapter)getAdapter()).setBitmaps(paramList);
  }
  
  @Override
  public void draw(Canvas paramCanvas)
  {
    super.draw(paramCanvas);
    // Indicators are drawn after the children so they sit on top of them.
    drawBitmaps(paramCanvas);
  }
  
  /**
   * A fling moves one item in the swipe direction instead of scrolling freely. A rightward swipe
   * goes to the previous item.
   */
  @Override
  public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    onKeyDown(isSwipeRight(paramMotionEvent1, paramMotionEvent2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
    return true;
  }
}
