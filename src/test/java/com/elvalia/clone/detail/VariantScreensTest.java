package com.elvalia.clone.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageButton;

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

import java.util.Arrays;


/** The preview and ui/detail variants: the same screen, countdown dialog and overlay through their own classes. */
@RunWith(RobolectricTestRunner.class)
public class VariantScreensTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void previewPanel() throws Exception {
        PreviewPanel panel = new PreviewPanel(activity);
        panel.setPreviewImages(DetailViewTest.screenshots(activity));
        DetailViewTest.openSecondShot(activity, panel, ThumbnailBar.class);
        assertTrue(panel.hideGallery());
        assertFalse(panel.hideGallery());

        SessionConfig config = new SessionConfig();
        config.countdownSeconds = 3;
        config.versionCode = 8;
        DetailViewTest.writePages(activity, config.versionCode, 60, 80);
        final boolean[] closed = new boolean[1];
        CountdownDialog dialog = new CountdownDialog(activity, true, null, config);
        dialog.setDismissListener(() -> closed[0] = true);
        final CountdownOverlay overlay = CountdownOverlay.getInstance(activity, config, 2);
        DetailViewTest.checkCountdowns(activity, dialog, closed, overlay, FloatingWindowController.getInstance(activity),
                overlay::startCountdown);
        DetailViewTest.checkCurl(activity, overlay, FloatingWindowController.getInstance(activity),
                com.elvalia.clone.preview.PageCurlView.class, com.elvalia.clone.preview.PageCurlView::animateStep,
                () -> overlay.replaceCurl(1), config.versionCode);

        ThumbnailBar bar = new ThumbnailBar(activity);
        bar.setThumbnails(Arrays.asList(null, DetailViewTest.screenshots(activity).get(0)));
        assertEquals(2, DetailViewTest.show(activity, bar, ImageButton.class).size());
    }

    @Test
    public void itemDetailView() throws Exception {
        ItemDetailView view = new ItemDetailView(activity);
        view.setPreviewList(DetailViewTest.screenshots(activity));
        DetailViewTest.openSecondShot(activity, view, ThumbnailList.class);
        assertTrue(view.hideOverlay());
        assertFalse(view.hideOverlay());

        EventRecord record = new EventRecord();
        record.countdownSeconds = 3;
        record.versionCode = 9;
        DetailViewTest.writePages(activity, record.versionCode, 60, 80);
        final boolean[] closed = new boolean[1];
        TimedDialog dialog = new TimedDialog(activity, true, null, record);
        dialog.setDismissListener(() -> closed[0] = true);
        final com.elvalia.clone.ui.detail.CountdownOverlay overlay =
                com.elvalia.clone.ui.detail.CountdownOverlay.getInstance(activity, record, 2);
        DetailViewTest.checkCountdowns(activity, dialog, closed, overlay, FloatingWindowManager.getInstance(activity),
                overlay::startCountdown);
        DetailViewTest.checkCurl(activity, overlay, FloatingWindowManager.getInstance(activity),
                com.elvalia.clone.ui.detail.PageCurlView.class, com.elvalia.clone.ui.detail.PageCurlView::stepAnimation,
                () -> overlay.switchPage(1), record.versionCode);

        ItemDetailView bare = new ItemDetailView(DetailViewTest.withoutImages(activity));
        bare.setPreviewList(DetailViewTest.screenshots(activity));
        DetailViewTest.openSecondShot(activity, bare, ThumbnailList.class);
        ThumbnailList list = new ThumbnailList(activity);
        list.populate(Arrays.asList(null, DetailViewTest.screenshots(activity).get(0)));
        assertEquals(2, DetailViewTest.show(activity, list, ImageButton.class).size());
    }
}
