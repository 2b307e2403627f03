package com.elvalia.clone.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvalia.clone.core.OverlayManager;
import com.elvalia.clone.core.util.Constants;
import com.elvalia.clone.core.util.Utils;
import com.elvalia.clone.download2.FloatingWindowController;
import com.elvalia.clone.install.FloatingWindowManager;
import com.elvalia.clone.net.EventRecord;
import com.elvalia.clone.network2.SessionConfig;
import com.elvalia.clone.preview.CountdownDialog;
import com.elvalia.clone.preview.CountdownOverlay;
import com.elvalia.clone.preview.PreviewPanel;
import com.elvalia.clone.preview.ThumbnailBar;
import com.elvalia.clone.ui.detail.ItemDetailView;
import com.elvalia.clone.ui.detail.ThumbnailList;
import com.elvalia.clone.ui.detail.TimedDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

/** The preview and ui/detail variants: the same screen, countdown dialog and overlay through their own classes. */
@RunWith(RobolectricTestRunner.class)
public class VariantScreensTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void openSecondShot(Activity activity, View screen, Class<? extends LinearLayout> strip) {
        LinearLayout bar = DetailViewTest.show(activity, screen, strip).get(0);
        assertEquals(2, bar.getChildCount());
        bar.getChildAt(1).performClick();
    }

    private void checkCountdowns(Dialog dialog, final boolean[] closed, View overlay, OverlayManager manager,
                                 Class<? extends View> curlType, Runnable startCountdown) throws Exception {
        dialog.show();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        dialog.onBackPressed();
        assertTrue(closed[0] && !dialog.isShowing());

        manager.showView(overlay, 2);
        DetailViewTest.assertPageShows(overlay, curlType);
        startCountdown.run();
        ShadowWindowManagerImpl windows = Shadow.extract(
                activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().contains(overlay));
        java.util.List<ImageView> found = new java.util.ArrayList<ImageView>();
        DetailViewTest.collect(overlay, ImageView.class, found);
        ImageView close = found.get(0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, close.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(windows.getViews().contains(overlay));
    }

    private void writePages(int version) throws Exception {
        for (String name : new String[]{Constants.FRONT_IMAGE, Constants.BACK_IMAGE}) {
            Bitmap page = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            page.eraseColor(0xFF3366CC);
            DetailViewTest.writePng(page, Utils.getImageFile(activity, name, version));
        }
    }

    @Test
    public void previewPanel() throws Exception {
        PreviewPanel panel = new PreviewPanel(activity);
        panel.setPreviewImages(DetailViewTest.screenshots(activity));
        openSecondShot(activity, panel, ThumbnailBar.class);
        assertTrue(panel.hideGallery());
        assertFalse(panel.hideGallery());

        SessionConfig config = new SessionConfig();
        config.height = 3;
        config.versionCode = 8;
        writePages(config.versionCode);
        final boolean[] closed = new boolean[1];
        CountdownDialog dialog = new CountdownDialog(activity, true, null, config);
        dialog.setDismissListener(() -> closed[0] = true);
        final CountdownOverlay overlay = CountdownOverlay.getInstance(activity, config, 2);
        checkCountdowns(dialog, closed, overlay, FloatingWindowController.getInstance(activity),
                com.elvalia.clone.preview.PageCurlView.class, overlay::startCountdown);
    }

    @Test
    public void itemDetailView() throws Exception {
        ItemDetailView view = new ItemDetailView(activity);
        view.setPreviewList(DetailViewTest.screenshots(activity));
        openSecondShot(activity, view, ThumbnailList.class);
        assertTrue(view.hideOverlay());
        assertFalse(view.hideOverlay());

        EventRecord record = new EventRecord();
        record.eventFlags = 3;
        record.eventCount = 9;
        writePages(record.eventCount);
        final boolean[] closed = new boolean[1];
        TimedDialog dialog = new TimedDialog(activity, true, null, record);
        dialog.setDismissListener(() -> closed[0] = true);
        final com.elvalia.clone.ui.detail.CountdownOverlay overlay =
                com.elvalia.clone.ui.detail.CountdownOverlay.getInstance(activity, record, 2);
        checkCountdowns(dialog, closed, overlay, FloatingWindowManager.getInstance(activity),
                com.elvalia.clone.ui.detail.PageCurlView.class, overlay::startCountdown);
    }
}
