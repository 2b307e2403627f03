/*
 * Robolectric tests for the ui2 picker grid on the download5 code and the Enxp service, served by
 * a local FileServer. showGrid stores the login key, builds the content view and waits until the
 * grid in the static ActivityHolder.pickerView has three cells. The first test clicks the first
 * cell, runs the started Enxp by hand and waits for the icon, full progress, a hidden bar and one
 * notification. It then checks the 40000-byte file and expects a second click to open it with
 * ACTION_VIEW. The other two tests feed this package's pieces to the shared core.view.AppGridTest
 * helpers.
 */
package com.elvalia.clone.ui2;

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

import com.elvalia.clone.cache.AppConfig;
import com.elvalia.clone.cache.AppConstants;
import com.elvalia.clone.cache.AppSettings;
import com.elvalia.clone.Await;
import com.elvalia.clone.cache3.AppCatalog;
import com.elvalia.clone.download5.DownloadStore;
import com.elvalia.clone.download5.FileDownloader;
import com.elvalia.clone.service.Enxp;
import com.elvalia.clone.service.KioskHelper;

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

    private static AppPickerView showGrid(Activity activity) throws Exception {
        // The login key is stored before the content view is built, and the view is then read from
        // the static ActivityHolder.pickerView.
        AppSettings.storeValue(activity, AppConstants.LOGIN_KEY);
        KioskHelper.buildContentView(activity);
        AppPickerView view = ActivityHolder.pickerView;
        Await.until(() -> view.appGrid.getChildCount() == 3);
        return view;
    }

    @Test
    public void showsCatalogueAndDownloadsThroughDownload5() throws Exception {
        FileServer server = com.elvalia.clone.core.view.AppGridTest.serveCatalogue(Files.createTempDirectory("grid").toFile());
        AppCatalog.launcherActivities = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppPickerView view = showGrid(activity);
        assertEquals("Alpha", ((AppItemView) view.appGrid.getChildAt(0)).nameLabel.getText().toString());
        assertEquals("Beta", ((AppItemView) view.appGrid.getChildAt(1)).nameLabel.getText().toString());

        // No download is seeded here, so the first started service is the click's; Robolectric
        // does not run it, hence the manual create and startCommand.
        view.appGrid.performItemClick(view.appGrid.getChildAt(0), 0, 0);
        Intent start = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(Enxp.class, start).create().startCommand(0, 1);
        Await.until(() -> iconsLoaded(server, AppListAdapter.requestedIcons) && ((AppItemView) view.appGrid.getChildAt(0)).appIcon.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.RED, ((BitmapDrawable) ((AppItemView) view.appGrid.getChildAt(0)).appIcon.getDrawable()).getBitmap().getPixel(1, 1));
        // The URL serves only as a key into AppConfig.progressBars, which holds the cell's bar as
        // a View.
        String url = server.url("alpha.apk");
        Await.until(() -> ((ProgressBar) AppConfig.progressBars.get(url)).getProgress() == 100);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Await.until(() -> ((View) AppConfig.progressBars.get(url)).getVisibility() == View.GONE && shadowOf(notifications).size() == 1);
        assertEquals(40000, new File(AppSettings.getCategoryDir(1), "alpha.apk").length());
        // Once the file is present, a second click on the same cell must start an ACTION_VIEW
        // activity.
        view.appGrid.performItemClick(view.appGrid.getChildAt(0), 0, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        server.stop();
    }

    @Test
    public void missingFileResetsTheCellAndIsStartedOnceMoreThroughDownload5() throws Exception {
        FileServer server = serveCatalogueLackingAlpha();
        AppCatalog.launcherActivities = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper receives this package's grid, Enxp, AppConfig's bar map, the URL and the file
        // under getCategoryDir(1).
        assertStartedOnceMoreAfterFailing(activity, showGrid(activity).appGrid, Enxp.class, AppConfig.progressBars, server.url("alpha.apk"),
                new File(AppSettings.getCategoryDir(1), "alpha.apk"));
        server.stop();
    }

    @Test
    public void failedSegmentIsStartedThreeTimesMoreAndNoMore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The context is set before the helper runs because the lambda inserts records. The
        // downloader writes under AppSettings.getSaveDir(1), a different call from the
        // getCategoryDir(1) used for the checked file.
        DownloadStore.setContext(activity);
        assertFailedPartStartedThreeTimesMore(url -> {
            DownloadStore.insertRecords(url, "com.example.alpha", Collections.singletonMap(1, 0), 1, "Alpha", AppConstants.TABLE_NAME);
            new FileDownloader(activity, url, AppSettings.getSaveDir(1), 1, 2, "com.example.alpha", 1, "Alpha").download(null);
            DownloadStore.updateColumn("com.example.alpha", activity, AppConstants.TABLE_NAME);
        });
    }
}
