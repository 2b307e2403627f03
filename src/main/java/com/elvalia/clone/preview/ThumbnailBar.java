/*
 * A horizontal strip of thumbnail buttons. setThumbnails adds one equal-weight ImageButton per
 * bitmap and tags it with its index, and a click reports that index to the ItemSelectListener
 * through ThumbnailClickListener. Posted ThumbnailResizer tasks then give the buttons a shared
 * height derived from the first bitmap's aspect ratio. setThumbnail later swaps a single button's
 * image by child index.
 */
package com.elvalia.clone.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.elvalia.clone.download2.util.DrawableFactory;
import com.elvalia.clone.download2.util.Utils;

import java.util.List;

public class ThumbnailBar extends LinearLayout {

    /**
     * Static, so it is shared by every bar; once a resizer sets it to a non-zero value, all later
     * resizers reuse that height.
     */
    public static int thumbnailHeight;
    /**
     * The button most recently created; ThumbnailResizer reads its width when it runs.
     */
    ImageButton lastButton;
    /**
     * Stays null until setItemSelectListener is called; ThumbnailClickListener calls it directly.
     */
    ItemSelectListener listener = null;
    private Context context;

    public ThumbnailBar(Context context) {
        super(context);

        this.context = context;

        setBackgroundColor(0xFFECECEC);
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

    }

    public void setThumbnail(Bitmap thumbnail, int position) {

        if (thumbnail != null) {
            // position is a child index. If setThumbnails ran on an empty bar, child i is the
            // button for bitmap i.
            ImageButton button = (ImageButton) this.getChildAt(position);
            Drawable d = DrawableFactory.createDrawable(context, thumbnail);
            button.setBackgroundDrawable(d);
        }
    }

    public void setItemSelectListener(ItemSelectListener l) {
        this.listener = l;
    }

    /**
     * Buttons are appended after any existing children, and the tags restart at 0 on each call; an
     * empty list adds nothing.
     */
    public void setThumbnails(List bitmaps) {


        for (int i = 0; i < bitmaps.size(); i++) {

            {
                lastButton = new ImageButton(context);

                Bitmap bitmap = (Bitmap) bitmaps.get(i);

                if (bitmap != null) {
                    Drawable d = DrawableFactory.createDrawable(context, bitmap);
                    lastButton.setBackgroundDrawable(d);
                }
                lastButton.setTag(Integer.valueOf(i));

                // Starting height is the bitmap's own pixel height, or WRAP_CONTENT without one;
                // ThumbnailResizer replaces it once the button has a width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        bitmap == null ? LinearLayout.LayoutParams.WRAP_CONTENT : bitmap.getHeight());
                // Weight 1 on every button, together with WRAP_CONTENT widths, shares the bar's
                // spare width equally among them.
                params.weight = 1;

                int margin = Utils.dpToPx(context, 3);
                params.bottomMargin = margin;
                params.topMargin = margin;
                params.leftMargin = margin;
                params.rightMargin = margin;

                this.addView(lastButton, params);

                lastButton.setOnClickListener(new ThumbnailClickListener(this));

                if (bitmaps.get(0) != null) {
                    // Posted so it runs after layout; it reads the first bitmap. Each resizer reads
                    // lastButton when it runs, which by then is the last button added, while it
                    // applies its own params.
                    lastButton.post(new ThumbnailResizer(this, bitmaps, params));
                }

            }
        }

    }
}
