/*
 * A horizontal strip of ImageButtons with equal weight, one per bitmap, each tagged with its index
 * so that ThumbnailClickListener can report clicks to the listener set by setSelectListener. After
 * layout, posted HeightAdjuster tasks set the button height from the first bitmap's aspect ratio,
 * using one static height shared by every list. setChildBackground later swaps the image of the
 * button at a given position.
 */
package com.elvalia.clone.ui.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.elvalia.clone.ui.util.BitmapDrawableHelper;
import com.elvalia.clone.ui.util.DimensionUtil;

import java.util.List;

public class ThumbnailList extends LinearLayout {
    /**
     * Zero until the first HeightAdjuster computes it; from then on every adjuster applies that
     * value.
     */
    public static int sharedItemHeight;
    private Context context;
    /**
     * Must be set before any thumbnail is clicked, because ThumbnailClickListener calls it
     * directly.
     */
    ThumbnailSelectListener listener = null;
    ImageButton button;

    public ThumbnailList(Context context) {
        super(context);
        this.context = context;
        this.setBackgroundColor(0xFFECECEC);
        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    public void setChildBackground(Bitmap bitmap, int position) {
        if (bitmap != null) {
            ((ImageButton)getChildAt(position)).setBackgroundDrawable(BitmapDrawableHelper.toDrawable(context, bitmap));
        }
    }

    public void setSelectListener(ThumbnailSelectListener l) {
        this.listener = l;
    }

    public void populate(final List bitmaps) {
        for (int i = 0; i < bitmaps.size(); i++) {
            button = new ImageButton(context);
            Bitmap bmp = (Bitmap) bitmaps.get(i);
            if (bmp != null) {
                button.setBackgroundDrawable(BitmapDrawableHelper.toDrawable(context, (Bitmap) bitmaps.get(i)));
            }
            button.setTag(i);
            // The height starts at the bitmap's pixel height, or wraps the content when there is
            // no bitmap.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, bmp == null ? LayoutParams.WRAP_CONTENT : bmp.getHeight());
            params.weight = 1;
            int margin = DimensionUtil.dpToPx(context, 3);
            params.bottomMargin = margin;
            params.topMargin = margin;
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(button, params);
            button.setOnClickListener(new ThumbnailClickListener(this));
            if (bitmaps.get(0) != null) {
                // Posted so the height is worked out after layout, once the button has a width,
                // from the first bitmap.
                button.post(new HeightAdjuster(this, bitmaps, params));
            }
        }
    }

}
