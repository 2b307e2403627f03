/*
 * Builds three gallery widgets (IndicatorGallery and the two BitmapGallery classes), gives each
 * the same pair of indicator bitmaps and the same screenshot list, and shows them together in one
 * FrameLayout. Each gallery then has item 0 replaced by a new bitmap and is flung once. The test
 * expects the replacement in the selected view and a selection of exactly position 1 after the
 * fling.
 */
package com.elvalia.clone.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elvalia.clone.core.util.BitmapUtils;
import com.elvalia.clone.detail.DetailViewTest;
import com.elvalia.clone.l.a.BitmapGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The three gallery copies show the screenshots with their dots, replace one and fling one item at a time. */
@RunWith(RobolectricTestRunner.class)
public class GalleriesTest {

    @Test
    public void galleriesShowReplaceAndFlingOneItem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap dot = BitmapUtils.loadBitmap(activity, 11);
        Bitmap selectedDot = BitmapUtils.loadBitmap(activity, 12);
        IndicatorGallery first = new IndicatorGallery(activity);
        first.setIndicatorBitmaps(dot, selectedDot);
        BitmapGallery second = new BitmapGallery(activity);
        second.setBitmaps(dot, selectedDot);
        com.elvalia.clone.n.gallery.BitmapGallery third = new com.elvalia.clone.n.gallery.BitmapGallery(activity);
        third.setBitmaps(dot, selectedDot);
        Gallery[] galleries = {first, second, third};
        FrameLayout host = new FrameLayout(activity);
        for (Gallery gallery : galleries) {
            // Width -1 is MATCH_PARENT; every gallery gets a fixed height of 300 pixels.
            host.addView(gallery, new FrameLayout.LayoutParams(-1, 300));
        }
        List<Bitmap> shots = DetailViewTest.screenshots(activity);
        // Each gallery gets its own copy of the list, so replacing an item in one cannot change
        // the list another holds.
        first.setItems(new ArrayList<Bitmap>(shots));
        second.setItems(new ArrayList<Bitmap>(shots));
        third.setItems(new ArrayList<Bitmap>(shots));
        DetailViewTest.show(activity, host, Gallery.class);

        Bitmap replacement = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        first.setItemBitmap(replacement, 0);
        second.setItemBitmap(replacement, 0);
        third.setItemBitmap(replacement, 0);
        // Idling runs whatever the three replacements posted to the main looper before the
        // selected views are read.
        ShadowLooper.idleMainLooper();
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0);
        // The finger moves from x 200 to x 20 in 50 ms, a leftward swipe that matches the negative
        // x velocity passed to onFling.
        MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20, 100, 0);
        for (Gallery gallery : galleries) {
            ImageView shown = (ImageView) gallery.getSelectedView();
            assertSame(replacement, ((BitmapDrawable) shown.getDrawable()).getBitmap());
            gallery.onFling(down, up, -9000, 0);
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
            ShadowLooper.idleMainLooper();
            // Even at -9000 pixels per second, the selection must move from 0 to exactly 1, one
            // item per fling.
            assertEquals(1, gallery.getSelectedItemPosition());
        }
    }
}
