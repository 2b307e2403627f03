/*
 * Tests the overlay handle from start to finish. setUp serves a two-row app catalogue, an APK and
 * a PNG from a local FileServer and stores the catalogue URL in preferences. Each test then starts
 * Pv or an OverlayManager and reads the overlay windows through the shadowed WindowManager. The
 * tests check that a drag saves the handle height for the next start, and that a tap closes the
 * overlay and opens Hmt, whose list downloads from the served rows. They also check that hide and
 * show keep a single window, and that a long press opens a ButtonPanel whose buttons either return
 * to the handle or stop Pv.
 */
package com.elvalia.clone.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elvalia.clone.cache2.ImageLoader;
import com.elvalia.clone.cache2.PageStore;
import com.elvalia.clone.service2.Hmt;
import com.elvalia.clone.service2.Pv;
import com.elvalia.clone.service2.util.AppUtils;
import com.elvalia.clone.service2.util.Constants;
import com.elvalia.clone.service2.util.DataLoader;

import com.elvalia.clone.Await;
import com.elvalia.clone.detail.DetailViewTest;

import localserver.FileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayHandleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FileServer server;
    private Application app;
    private WindowManager windowManager;

    @Before
    public void setUp() throws Exception {
        File root = folder.newFolder("www");
        server = new FileServer(root);
        // A 5000-byte file of zeros; the panel test later waits for the downloaded a.apk to reach
        // exactly this length.
        Files.write(new File(root, "a.apk").toPath(), new byte[5000]);
        try (FileOutputStream out = new FileOutputStream(new File(root, "a.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Row one points at the a.apk and a.png that exist. Row two names b.apk, which is never
        // written, and has an empty imageUrl. The sortIndex 41 is the number the panel test passes
        // to AppUtils.getDownloadPath.
        String rows = "[{\"subtitle\":\"" + server.url("a.apk") + "\",\"endDate\":\"" + server.url("a.png") + "\",\"imageUrl\":\"甲\",\"category\":\"a.pkg\",\"sortIndex\":41},"
                + "{\"subtitle\":\"" + server.url("b.apk") + "\",\"imageUrl\":\"\",\"iconUrl\":\"乙\",\"category\":\"b.pkg\",\"sortIndex\":42}]";
        Files.write(new File(root, "apps.json").toPath(), rows.getBytes("UTF-8"));
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(Constants.CATALOGUE_URL_KEY, server.url("apps.json")).commit();
        windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The field is static, so it is cleared to keep anything an earlier test stored in it out
        // of this one.
        DataLoader.data = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<View> windows() {
        // Lists every view added through the window manager, read from its Robolectric shadow.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /**
     * Fails unless exactly one overlay window exists, then returns that window's first child,
     * which is the view the tests touch and click.
     */
    private View handle() {
        assertEquals(1, windows().size());
        return ((ViewGroup) windows().get(0)).getChildAt(0);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, y, 0));
    }

    /**
     * Searches depth-first for the first ImageView that has a click listener, and returns null
     * when the tree has none.
     */
    private static View spinButton(View view) {
        if (view instanceof android.widget.ImageView && view.hasOnClickListeners())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = spinButton(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Presses, holds for 1100 ms of wall-clock time, then moves 2 pixels; the test that uses this
     * expects a ButtonPanel in place of the handle afterwards.
     */
    private void longPress(View icon) throws Exception {
        touch(icon, MotionEvent.ACTION_DOWN, 400);
        Thread.sleep(1100);
        touch(icon, MotionEvent.ACTION_MOVE, 402);
    }

    @Test
    public void dragSavesHeightThatTheNextStartUses() {
        ServiceController<Pv> pv = Robolectric.buildService(Pv.class).create().startCommand(0, 1);
        View icon = handle();
        assertTrue(icon instanceof FadingIcon);
        // Example: on a display 800 pixels tall, half is 400, so the drag to y 350 must leave the
        // window's layout y at -50. The position saved by AppUtils keeps the raw 350.
        int half = app.getResources().getDisplayMetrics().heightPixels / 2;
        assertEquals(0, ((WindowManager.LayoutParams) windows().get(0).getLayoutParams()).y);

        touch(icon, MotionEvent.ACTION_DOWN, 200);
        // Advances the main looper by 150 ms between the press and the move, running anything
        // scheduled within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        touch(icon, MotionEvent.ACTION_MOVE, 350);
        touch(icon, MotionEvent.ACTION_UP, 350);
        assertEquals(350 - half, ((WindowManager.LayoutParams) windows().get(0).getLayoutParams()).y);
        assertEquals(350, AppUtils.getIconPosition(app)[1]);

        // Destroying the service must remove its window; a second service started afterwards must
        // read the saved height back.
        pv.destroy();
        assertTrue(windows().isEmpty());
        Robolectric.buildService(Pv.class).create().startCommand(0, 1);
        assertEquals(350 - half, ((WindowManager.LayoutParams) windows().get(0).getLayoutParams()).y);
    }

    @Test
    public void tapOpensPanelWithServedAppsAndRowClickDownloads() throws Exception {
        // Stores side 2, which the opened Hmt must receive as its "l" extra.
        app.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(Constants.SIDE_KEY, 2).commit();
        Robolectric.buildService(Pv.class).create().startCommand(0, 1);
        handle().performClick();
        assertTrue(windows().isEmpty());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Hmt.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("l", 0));

        Hmt hmt = Robolectric.buildActivity(Hmt.class, started).setup().get();
        // The adapter fills asynchronously, so the test waits until the static adapter holds both
        // served rows.
        Await.until(() -> ListPanel.adapter != null && ListPanel.adapter.getCount() == 2);
        List<ItemListView> lists = new ArrayList<ItemListView>();
        DetailViewTest.collect(hmt.getWindow().getDecorView(), ItemListView.class, lists);
        ItemListView list = lists.get(0);
        // After row 0 is bound, an icon file for that row must appear under the download path for
        // its sortIndex, 41.
        ListPanel.adapter.getView(0, null, list);
        File icon = new File(AppUtils.getDownloadPath(41), Constants.ICON_DIR + Constants.ICON_FILE_NAME);
        Await.until(icon::exists);
        ItemView row = (ItemView) ListPanel.adapter.getView(1, null, list);
        // The second row, whose imageUrl is empty, must be labelled with its iconUrl value.
        assertEquals("乙", row.label.getText().toString());

        list.performItemClick(ListPanel.adapter.getView(0, null, list), 0, 0);
        // A click on row 0 must record pages in PageStore under that row's a.apk URL.
        Await.until(() -> !PageStore.queryPages(server.url("a.apk")).isEmpty());

        View spin = spinButton(hmt.getWindow().getDecorView());
        int[] at = new int[2];
        spin.getLocationOnScreen(at);
        // The spin button must lie fully within the screen height, not past the bottom edge.
        assertTrue(at[1] + spin.getHeight() <= app.getResources().getDisplayMetrics().heightPixels);
        AppListAdapter before = ListPanel.adapter;
        spin.performClick();
        // A click rebuilds the panel: the test waits for a different adapter object with the same
        // two rows. Exactly one URL must then be active in ImageLoader until a.apk is saved in
        // full.
        Await.until(() -> ListPanel.adapter != before && ListPanel.adapter.getCount() == 2);
        assertEquals(1, ImageLoader.activeUrls.size());
        File file = new File(AppUtils.getDownloadPath(41), "a.apk");
        Await.until(() -> file.length() == 5000 && ImageLoader.activeUrls.isEmpty());
        // With no active network reported, the next click must show the no-network toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        spin.performClick();
        assertEquals(Constants.NO_NETWORK_MESSAGE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hideThenShowBringsTheHandleBack() {
        OverlayManager overlay = new OverlayManager(app, new ArrayList(), 1);
        overlay.show();
        overlay.hide();
        // Hiding keeps the window attached and sets it GONE, so the next show makes that same
        // window visible again; handle() then confirms there is still only one.
        assertEquals(View.GONE, windows().get(0).getVisibility());
        overlay.show();
        assertTrue(handle() instanceof FadingIcon);
        assertEquals(View.VISIBLE, windows().get(0).getVisibility());
        // Runs any messages that show and hide left on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressMenuContinueAndExit() throws Exception {
        ServiceController<Pv> pv = Robolectric.buildService(Pv.class).create().startCommand(0, 1);
        longPress(handle());
        assertTrue(windows().get(0) instanceof ButtonPanel);
        // In the panel, the view tagged 2 brings the handle back; the view tagged 1, used below,
        // removes the overlay and stops Pv.
        windows().get(0).findViewWithTag(2).performClick();
        assertTrue(handle() instanceof FadingIcon);

        longPress(handle());
        windows().get(0).findViewWithTag(1).performClick();
        assertTrue(windows().isEmpty());
        assertEquals(Pv.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the service after it has stopped must not bring a window back.
        pv.destroy();
        assertTrue(windows().isEmpty());
    }
}
