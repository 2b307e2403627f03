/*
 * Horizontal bar of weighted image buttons, one per bitmap; clicking a button reports its index to
 * a ThumbnailSelectionListener. Each button is tagged with its index for ThumbnailClickListener. A
 * ThumbnailHeightUpdater posted per button later sets the height from the first bitmap's aspect
 * ratio. setItemBitmap replaces one button's image by its child index.
 */
package com.elvalia.clone.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.elvalia.clone.core.util.BitmapUtils;
import com.elvalia.clone.core.util.Utils;

import java.util.List;

public class ThumbnailBar
  extends LinearLayout
{
  /**
   * Static and shared by every bar: the first non-zero height a ThumbnailHeightUpdater computes is
   * kept and applied to later buttons too.
   */
  public static int sharedItemHeight = 0;
  /**
   * Most recently created button; each ThumbnailHeightUpdater reads its width and sets its layout
   * params.
   */
  ImageButton currentButton;
  ThumbnailSelectionListener selectionListener = null;
  private Context context;
  
  public ThumbnailBar(Context context)
  {
    super(context);
    this.context = context;
    setBackgroundColor(-1250068);
    setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }
  
  public void setItemBitmap(Bitmap bitmap, int position)
  {
    if (bitmap != null) {
      ((ImageButton)getChildAt(position)).setBackgroundDrawable(BitmapUtils.toDrawable(this.context, bitmap));
    }
  }
  
  public void setSelectionListener(ThumbnailSelectionListener listener)
  {
    this.selectionListener = listener;
  }
  
  public void setBitmaps(List bitmaps)
  {
    // New buttons are appended after any children the bar already has.
    for (int i = 0; i < bitmaps.size(); i++)
    {
      this.currentButton = new ImageButton(this.context);
      Bitmap bitmap = (Bitmap)bitmaps.get(i);
      if (bitmap != null) {
        this.currentButton.setBackgroundDrawable(BitmapUtils.toDrawable(this.context, bitmap));
      }
      this.currentButton.setTag(Integer.valueOf(i));
      // Weight 1 with WRAP_CONTENT width makes the buttons share the bar's width. The bitmap
      // height, or WRAP_CONTENT without a bitmap, is only a starting value.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, bitmap == null ? LayoutParams.WRAP_CONTENT : bitmap.getHeight());
      params.weight = 1.0F;
      int margin = Utils.dpToPx(this.context, 3);
      params.bottomMargin = margin;
      params.topMargin = margin;
      params.leftMargin = margin;
      params.rightMargin = margin;
      addView(this.currentButton, params);
      this.currentButton.setOnClickListener(new ThumbnailClickListener(this));
      // The first bitmap is checked on every pass, so a null first entry means no button gets a
      // height update; an empty list adds no buttons at all.
      if (bitmaps.get(0) != null) {
        // Posted so it runs after layout, when the button has a width. It reads the first bitmap.
        this.currentButton.post(new ThumbnailHeightUpdater(this, bitmaps, params));
      }
    }
  }
}
