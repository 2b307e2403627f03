/*
 * Robolectric tests for the kiosk app grid backed by the download4 code, served by a local
 * FileServer. showGrid enters kiosk mode, builds the content view and waits until the grid in the
 * static ActivityHolder.currentView has three cells. The first test seeds a stored download and
 * checks that restoring it starts the same service request as a click. It then runs that service
 * by hand and waits for the icon, the finish and the file. The other two tests pass this package's
 * grid, service class and AppCache map to the shared core.view.AppGridTest helpers.
 */
package com.elvalia.clone.ui;

import static com.elvalia.clone.core.view.AppGridTest.assertFailedPartStartedThreeTimesMore;
import static com.elvalia.clone.core.view.AppGridTest.assertStartedOnceMoreAfterFailing;
import static com.elvalia.clone.core.view.AppGridTest.iconsLoaded;
import static com.elvalia.clone.core.view.AppGridTest.serveCatalogueLackingAlpha;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvalia.clone.Await;
import com.elvalia.clone.cache3.AppCatalog;
import com.elvalia.clone.common.AppCache;
import com.elvalia.clone.common.Constants;
import com.elvalia.clone.common.DeviceUtils;
import com.elvalia.clone.core2.DownloadService;
import com.elvalia.clone.core2.KioskHelper;
import com.elvalia.clone.download4.DownloadDatabase;
import com.elvalia.clone.download4.FileDownloader;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import localserver.FileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppGridTest {

    /**
     * The view comes from the static ActivityHolder.currentView, not from the activity, and
     * callers index cells only after the wait for exactly three children.
     */
    private static AppListView showGrid(Activity activity) throws Exception {
        DeviceUtils.startKiosk(activity, Constants.LAUNCH_TARGET);
        KioskHelper.initContentView(activity);
        AppListView view = ActivityHolder.currentView;
        Await.until(() -> view.gridView.getChildCount() == 3);
        return view;
    }

    @Test
    public void showsCatalogueAndRestoresTheStoredDownloadThroughDownload4() throws Exception {
        // Written in full because this class shares the simple name AppGridTest with the helper
        // class.
        FileServer server = com.elvalia.clone.core.view.AppGridTest.serveCatalogue(Files.createTempDirectory("grid").toFile());
        String url = server.url("alpha.apk");
        // This field is static, so it survives between tests; it is nulled before the activity is
        // built so that no earlier value carries over.
        AppCatalog.launcherActivities = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The context is set first, then the row is inserted, and both come before showGrid,
        // because the service for this row is started while the grid is built.
        DownloadDatabase.setContext(activity);
        DownloadDatabase.insertEntries(url, "com.example.alpha", Collections.singletonMap(1, 0), 1, "Alpha", Constants.TABLE_NAME);
        AppListView view = showGrid(activity);
        assertEquals("Alpha", ((AppItemView) view.gridView.getChildAt(0)).titleView.getText().toString());
        assertEquals("Beta", ((AppItemView) view.gridView.getChildAt(1)).titleView.getText().toString());

        // getNextStartedService removes intents in the order they were started, so this call, made
        // before the click, returns the restore's intent and the next call returns the click's.
        Intent restored = shadowOf(activity).getNextStartedService();
        view.gridView.performItemClick(view.gridView.getChildAt(0), 0, 0);
        Intent start = shadowOf(activity).getNextStartedService();
        // Bundle has no value equality, so the extras are compared through toString.
        assertEquals(start.getComponent(), restored.getComponent());
        assertEquals(start.getExtras().toString(), restored.getExtras().toString());
        // Robolectric records started services without running them, so the restored intent is run
        // by hand with start id 1.
        Robolectric.buildService(DownloadService.class, restored).create().startCommand(0, 1);
        Await.until(() -> iconsLoaded(server, AppListAdapter.requestedKeys) && ((AppItemView) view.gridView.getChildAt(0)).icon.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.RED, ((BitmapDrawable) ((AppItemView) view.gridView.getChildAt(0)).icon.getDrawable()).getBitmap().getPixel(1, 1));
        // The AppCache maps are keyed by the download URL, and the bar must reach 100 before the
        // hide and notification checks.
        Await.until(() -> ((ProgressBar) AppCache.progressBars.get(url)).getProgress() == 100);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Await.until(() -> ((View) AppCache.progressBars.get(url)).getVisibility() == View.GONE && shadowOf(notifications).size() == 1);
        assertEquals(View.VISIBLE, ((TextView) AppCache.titleViews.get(url)).getVisibility());
        assertEquals(40000, new File(DeviceUtils.getDownloadDir(1), "alpha.apk").length());
        server.stop();
    }

    @Test
    public void missingFileResetsTheCellAndIsStartedOnceMoreThroughDownload4() throws Exception {
        FileServer server = serveCatalogueLackingAlpha();
        AppCatalog.launcherActivities = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertStartedOnceMoreAfterFailing(activity, showGrid(activity).gridView, DownloadService.class, AppCache.progressBars, server.url("alpha.apk"),
                new File(DeviceUtils.getDownloadDir(1), "alpha.apk"));
        server.stop();
    }

    @Test
    public void failedSegmentIsStartedThreeTimesMoreAndNoMore() throws Exception {
        // The context is set before the helper runs because the lambda inserts rows. For each URL
        // the lambda seeds the first test's row, downloads through download4's FileDownloader and
        // then runs updateColumn.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadDatabase.setContext(activity);
        assertFailedPartStartedThreeTimesMore(url -> {
            DownloadDatabase.insertEntries(url, "com.example.alpha", Collections.singletonMap(1, 0), 1, "Alpha", Constants.TABLE_NAME);
            new FileDownloader(activity, url, new File(DeviceUtils.getDownloadDir(1)), 1, 2, "com.example.alpha", 1, "Alpha").download(null);
            DownloadDatabase.updateColumn("com.example.alpha", activity, Constants.TABLE_NAME);
        });
    }
}
