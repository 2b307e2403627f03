/*
 * Tests the catalogue grid and its download machinery against a local FileServer and short-lived
 * HttpServer instances, under Robolectric. serveCatalogue writes two icons, a 40000-byte package
 * file and a tab-separated catalogue. It points the catalogue URL preference at that catalogue and
 * installs the second row's package with a launcher activity, so the three rows cover downloading,
 * launching and opening a link. The public static helpers take the activity, grid, service class
 * and progress map as parameters, so other grid variants can run the same checks. setUp clears the
 * static launcher and icon caches so that nothing from one test reaches the next.
 */
package com.elvalia.clone.core.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvalia.clone.Await;
import com.elvalia.clone.cache3.AppCatalog;
import com.elvalia.clone.cache3.AppConfig;
import com.elvalia.clone.cache3.Constants;
import com.elvalia.clone.cache3.PrefsUtil;
import com.elvalia.clone.core.DownloadService;
import com.elvalia.clone.core.dispatch.DownloadJob;
import com.elvalia.clone.core.dispatch.DownloadStore;
import com.elvalia.clone.core3.ActivityHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import localserver.FileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppGridTest {
    private FileServer server;
    private Activity activity;

    /** Serves icons, a package file and a catalogue of three rows: to download, installed, a link. */
    public static FileServer serveCatalogue(File dir) throws Exception {
        FileServer server = new FileServer(dir);
        // Icon i1 is solid red and i2 solid blue. No i3.png is written, so only the first two
        // icons can be served.
        for (int i = 1; i <= 2; i++) {
            Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            icon.eraseColor(i == 1 ? Color.RED : Color.BLUE);
            FileOutputStream out = new FileOutputStream(new File(dir, "i" + i + ".png"));
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        // The package file is 40000 zero bytes; the download test checks exactly that length.
        Files.write(new File(dir, "alpha.apk").toPath(), new byte[40000]);
        // Each row holds tab-separated fields: file URL, a number, icon URL, two name columns, a
        // package name and a final number. Alpha fills the first name column and Beta the second.
        // beta.apk is never written. The third row has no package name and ends in 2 rather than
        // 1.
        Files.write(new File(dir, "apps.txt").toPath(), (
                server.url("alpha.apk") + "\t1\t" + server.url("i1.png") + "\tAlpha\t\tcom.example.alpha\t1\n"
                + server.url("beta.apk") + "\t2\t" + server.url("i2.png") + "\t\tBeta\tcom.example.beta\t1\n"
                + server.url("page.html") + "\t3\t" + server.url("i3.png") + "\tGamma\t\t\t2\n").getBytes("UTF-8"));
        // Marks external storage as mounted before anything in the app checks its state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the grid started later already reads the local catalogue
        // URL.
        app.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(Constants.CATALOGUE_URL, server.url("apps.txt")).commit();
        // Installs com.example.beta with a green icon and an activity filtered for MAIN and
        // LAUNCHER. This lets the second row resolve as installed and launchable. The download
        // test expects that green ColorDrawable in the second cell.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo beta = new PackageInfo();
        beta.packageName = "com.example.beta";
        beta.applicationInfo = new ApplicationInfo();
        beta.applicationInfo.packageName = beta.packageName;
        pm.installPackage(beta);
        pm.setApplicationIcon(beta.packageName, new ColorDrawable(Color.GREEN));
        ComponentName main = new ComponentName("com.example.beta", "com.example.beta.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        return server;
    }

    /** serveCatalogue with the first row's file missing. */
    public static FileServer serveCatalogueLackingAlpha() throws Exception {
        // The file is deleted only after serveCatalogue has written the catalogue, so alpha.apk
        // stays listed but cannot be fetched.
        File dir = Files.createTempDirectory("grid").toFile();
        FileServer server = serveCatalogue(dir);
        Files.delete(new File(dir, "alpha.apk").toPath());
        return server;
    }

    /** Clicks the first row, whose file the server lacks, and runs the download: the cell is reset, then started once more alike; an earlier file stays. */
    public static void assertStartedOnceMoreAfterFailing(Activity activity, AdapterView grid, Class<? extends Service> service, Map bars, String url, File earlier) throws Exception {
        // Writes a one-byte file at the target path first, so the check at the end shows that a
        // failed download leaves it in place.
        earlier.getParentFile().mkdirs();
        Files.write(earlier.toPath(), new byte[1]);
        // Robolectric only records the service start. The service is therefore built from the
        // recorded intent and run here with flags 0 and start id 1.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent start = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(service, start).create().startCommand(0, 1);
        // The progress bar registered for the URL going GONE marks the cell as reset.
        Await.until(() -> ((View) bars.get(url)).getVisibility() == View.GONE);
        // A second start must then be recorded. Its extras are compared as strings because Bundle
        // does not override equals.
        Await.until(() -> shadowOf(activity).peekNextStartedService() != null);
        assertEquals(start.getExtras().toString(), shadowOf(activity).getNextStartedService().getExtras().toString());
        assertTrue(earlier.exists());
    }

    /** Downloads from a server that fails each request after the first: the failed part is started three times more, no more. */
    public static void assertFailedPartStartedThreeTimesMore(Consumer<String> download) throws Exception {
        // Counts every request the handler sees, including those made by retries.
        AtomicInteger requests = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // Only the first request gets status 200 with a 100-byte body. Every later one gets
            // 404 with length -1, meaning no body, and writes zero bytes.
            boolean first = requests.getAndIncrement() == 0;
            exchange.sendResponseHeaders(first ? 200 : 404, first ? 100 : -1);
            exchange.getResponseBody().write(new byte[first ? 100 : 0]);
            exchange.close();
        });
        failing.start();
        try {
            download.accept("http://127.0.0.1:" + failing.getAddress().getPort() + "/alpha.apk");
            // Waits so that retries still running after accept returns are also counted before the
            // server stops.
            Thread.sleep(500);
        } finally {
            failing.stop(0);
        }
        // Five requests in all: the first succeeds, the failing part is tried once, and then three
        // times more.
        assertEquals(5, requests.get());
    }

    /** True once the served icons' loads are over; their what=1 messages are then handled. */
    public static boolean iconsLoaded(FileServer server, java.util.Map requested) {
        // Only i1 and i2 are checked, because those are the only icons the server holds.
        return !requested.containsKey(server.url("i1.png")) && !requested.containsKey(server.url("i2.png"));
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh temporary directory and server. A plain Activity is enough to
        // host the grid content.
        server = serveCatalogue(Files.createTempDirectory("grid").toFile());
        AppCatalog.launcherActivities = null;
        AppListAdapter.requestedIcons.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * initContent puts the grid into the activity; the view is then read from
     * ActivityHolder.currentView. The wait lasts until all three catalogue rows are laid out as
     * children.
     */
    private AppListView showGrid() throws Exception {
        ActivityHelper.initContent(activity);
        AppListView view = ActivityHolder.currentView;
        Await.until(() -> view.gridView.getChildCount() == 3);
        return view;
    }

    private AppItemView cell(AppListView view, int position) {
        return (AppItemView) view.gridView.getChildAt(position);
    }

    private void click(AppListView view, int position) {
        // The position doubles as the item id.
        view.gridView.performItemClick(cell(view, position), position, position);
    }

    @Test
    public void showsCatalogueWithIconsThenDownloadsWithProgressAndOpensTheFile() throws Exception {
        // Saves the key before the grid is shown, so that clicking the first row starts a
        // download.
        PrefsUtil.saveKey(activity, Constants.PREF_KEY);
        AppListView view = showGrid();
        assertEquals(View.VISIBLE, view.gridView.getVisibility());
        assertEquals("Alpha", cell(view, 0).nameView.getText().toString());
        assertEquals("Beta", cell(view, 1).nameView.getText().toString());

        click(view, 0);
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // Runs the recorded DownloadService start by hand, as in the shared helper.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        String url = server.url("alpha.apk");
        // Waits for both served icons and a bitmap in cell 0. The red pixel shows it came from
        // i1.png. The installed beta row keeps the green package-manager icon instead.
        Await.until(() -> iconsLoaded(server, AppListAdapter.requestedIcons) && cell(view, 0).iconView.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.RED, ((BitmapDrawable) cell(view, 0).iconView.getDrawable()).getBitmap().getPixel(1, 1));
        assertEquals(Color.GREEN, ((ColorDrawable) cell(view, 1).iconView.getDrawable()).getColor());
        // Progress views are kept in static AppConfig maps keyed by the download URL.
        Await.until(() -> ((ProgressBar) AppConfig.progressBars.get(url)).getProgress() == 100);
        assertEquals("100%", ((TextView) AppConfig.percentTexts.get(url)).getText().toString());
        // Completion hides the bar and must leave exactly one notification.
        Await.until(() -> ((View) AppConfig.progressBars.get(url)).getVisibility() == View.GONE && shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);
        // The file is saved under storage path 1 with its full 40000 bytes.
        File file = new File(PrefsUtil.getStoragePath(1), "alpha.apk");
        assertEquals(40000, file.length());

        // A second click on the downloaded row opens the saved file with ACTION_VIEW and the
        // catalogue MIME type, rather than downloading it again.
        click(view, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(file.getPath(), open.getData().getPath());
        assertEquals(Constants.MIME_TYPE, open.getType());
    }

    @Test
    public void missingFileResetsTheCellAndIsStartedOnceMore() throws Exception {
        // Swaps in a server lacking alpha.apk. The shared helper then runs with this grid's
        // service class, progress map and target file.
        server.stop();
        server = serveCatalogueLackingAlpha();
        PrefsUtil.saveKey(activity, Constants.PREF_KEY);
        assertStartedOnceMoreAfterFailing(activity, showGrid().gridView, DownloadService.class, AppConfig.progressBars, server.url("alpha.apk"),
                new File(PrefsUtil.getStoragePath(1), "alpha.apk"));
    }

    @Test
    public void failedPartIsStartedThreeTimesMoreAndNoMore() throws Exception {
        // DownloadStore is given a context before any entries are written.
        DownloadStore.setContext(activity);
        assertFailedPartStartedThreeTimesMore(url -> {
            // Seeds the store with one entry for the URL, a single map pair of 1 to 0, before the
            // job runs. Afterwards it deletes the package's entries so none remain for later
            // tests.
            DownloadStore.insertEntries(url, "com.example.alpha", Collections.singletonMap(1, 0), 1, "Alpha", Constants.TABLE_NAME);
            new DownloadJob(activity, url, PrefsUtil.getStorageDir(1), 1, 2, "com.example.alpha", 1, "Alpha").download(null);
            DownloadStore.deleteEntries("com.example.alpha", activity, Constants.TABLE_NAME);
        });
    }

    @Test
    public void repliesWithoutALengthAreDownloadedWholeByEachVariant() throws Exception {
        // Seed 7 gives a repeatable body that is not all zeros, so a truncated or shifted copy
        // would not compare equal.
        byte[] body = new byte[40000];
        new Random(7).nextBytes(body);
        HttpServer unsized = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        unsized.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send the body chunked, without a Content-Length
            // header.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        unsized.start();
        String url = "http://127.0.0.1:" + unsized.getAddress().getPort() + "/alpha.apk";
        // The same reply is fetched by DownloadJob and by both FileDownloader classes. Each uses
        // its own storage directory and id (1, 2, 3), which the loop below compares with the body.
        new DownloadJob(activity, url, PrefsUtil.getStorageDir(1), 1, 2, "com.example.alpha", 1, null).download(null);
        new com.elvalia.clone.download4.FileDownloader(activity, url, PrefsUtil.getStorageDir(2), 1, 2, "com.example.alpha", 2, null).download(null);
        new com.elvalia.clone.download5.FileDownloader(activity, url, PrefsUtil.getStorageDir(3), 1, 2, "com.example.alpha", 3, null).download(null);
        unsized.stop(0);
        for (int id = 1; id <= 3; id++) {
            assertArrayEquals(body, Files.readAllBytes(new File(PrefsUtil.getStorageDir(id), "alpha.apk").toPath()));
        }
        // One notification per download, three in all.
        assertEquals(3, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void launchesInstalledOpensLinksAndShowsNetworkErrorWithoutKeyOrNetwork() throws Exception {
        // No key is saved in this test, and no icon request is pending once the grid is shown.
        AppListView view = showGrid();
        assertTrue(AppListAdapter.requestedIcons.isEmpty());

        // Row 1 is the installed beta package, so clicking it launches that package's activity.
        click(view, 1);
        assertEquals("com.example.beta", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // Row 2 is the page.html link, so clicking it starts an activity whose data is that URL.
        click(view, 2);
        assertEquals(server.url("page.html"), shadowOf(activity).getNextStartedActivity().getDataString());

        ((ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        assertEquals(Constants.KEY_PROMPT, ShadowToast.getTextOfLatestToast());

        // With no active network, clicking row 0 shows the network error and starts no service.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(view, 0);
        assertEquals(Constants.MSG_NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getNextStartedService() == null);

        // Clears earlier toasts, so the wait below only succeeds on a toast raised by this new
        // load.
        ShadowToast.reset();
        ActivityHelper.initContent(activity);
        Await.until(() -> Constants.MSG_NETWORK_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        // When loading fails, the grid stays hidden.
        assertEquals(View.GONE, ActivityHolder.currentView.gridView.getVisibility());
    }

    @Test
    public void unreadableCatalogueIsLoadedAgain() throws Exception {
        // missing.txt is never written, so the catalogue fetch fails.
        activity.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(Constants.CATALOGUE_URL, server.url("missing.txt")).commit();
        ActivityHelper.initContent(activity);
        AppListView first = ActivityHolder.currentView;
        Await.until(() -> {
            // Each poll advances the main looper by one second so a delayed reload can run. A
            // different currentView shows that the catalogue was loaded again.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return ActivityHolder.currentView != first;
        });
        assertEquals(View.GONE, ActivityHolder.currentView.gridView.getVisibility());
    }
}
