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
  
  public IndicatorGallery(Context paramContext)
  {
    super(paramContext, null);
    setAdapter(new GalleryAdapter(this));
  }
  
  public IndicatorGallery(Context paramContext, int paramInt)
  {
    super(paramContext, null);
    this.itemSize = paramInt;
    setAdapter(new GalleryAdapter(this));
  }
  
  private int getDotHeight()
  {
    // Requires setDotBitmaps to have been called.
    return this.dotNormal.getHeight();
  }
  
  // Draws one dot per item, centred along the bottom edge, highlighting the selected item.
  private void drawIndicators(Canvas paramCanvas)
  {
    int count = getAdapter().getCount();
    if ((count > 0) && (this.dotNormal != null) && (this.dotSelected != null))
    {
      int dotWidth = this.dotNormal.getWidth();
      int dotHeight = getDotHeight();
      int selected = getSelectedItemPosition();
      // Centres count dots with 10 px gaps. For width 480, 12 px dots and 5 items, the first x is
      // (480 - 60 - 40) / 2 = 190.
      int x = (getWidth() - dotWidth * count - (count - 1) * 10) / 2;
      // The bottom of the dots sits 10 px above the view's bottom edge.
      int y = getHeight() - dotHeight - 10;
      for (int i = 0; i < count; i++)
      {
        if (i != selected) {
          paramCanvas.drawBitmap(this.dotNormal, x, y, null);
        } else {
          paramCanvas.drawBitmap(this.dotSelected, x, y, null);
        }
        x += dotWidth + 10;
      }
    }
  }
  
  private boolean isForward(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2)
  {
    return paramMotionEvent2.getX() > paramMotionEvent1.getX();
  }
  
  /**
   * Writes into the list given to setBitmaps, so that list must support set and the caller sees
   * the change.
   */
  public void replaceBitmap(Bitmap paramBitmap, int paramInt)
  {
    GalleryAdapter localGalleryAdapter = (GalleryAdapter)getAdapter();
    localGalleryAdapter.getBitmaps().set(paramInt, paramBitmap);
    localGalleryAdapter.notifyDataSetChanged();
  }
  
  public void setDotBitmaps(Bitmap paramBitmap1, Bitmap paramBitmap2)
  {
    this.dotNormal = paramBitmap1;
    this.dotSelected = paramBitmap2;
    // Both bitmaps must be non-null. setDensity changes these same objects, so anyone sharing them
    // sees 240 too.
    this.dotNormal.setDensity(DisplayMetrics.DENSITY_HIGH);
    this.dotSelected.setDensity(DisplayMetrics.DENSITY_HIGH);
  }
  
  public void setBitmaps(List paramList)
  {
    ((GalleryAdapter)getAdapter()).setBitmaps(paramList);
  }
  
  public void draw(Canvas paramCanvas)
  {
    super.draw(paramCanvas);
    // Drawn after the children so the dots stay on top.
    drawIndicators(paramCanvas);
  }
  
  public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    // A fling moves exactly one item regardless of speed. A finger moving right sends DPAD_LEFT
    // (21), and moving left sends DPAD_RIGHT (22).
    onKeyDown(isForward(paramMotionEvent1, paramMotionEvent2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
    return true;
  }
}
