package com.elvalia.clone.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvalia.clone.netwatch.config.Constants;
import com.elvalia.clone.netwatch.util.AppSettings;
import com.elvalia.clone.network.util.AppStore;
import com.elvalia.clone.network.util.AppUtils;

import com.elvalia.clone.Await;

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
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class SegmentedDownloadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final byte[] body = new byte[200000];
    private FileServer server;
    private String url;
    private Application app;
    private File root;
    private final List<ServerSocket> rawServers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(body);
        root = folder.newFolder("www");
        Files.write(new File(root, "app.apk").toPath(), body);
        server = new FileServer(root);
        url = server.url("app.apk");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws IOException {
        server.stop();
        for (ServerSocket raw : rawServers)
            raw.close();
    }

    /** A tiny server for replies FileServer cannot give: each request gets reply; hits counts requests per path. */
    private String rawServer(byte[] reply, Map<String, Integer> hits) throws IOException {
        ServerSocket raw = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        rawServers.add(raw);
        new Thread(() -> {
            while (true)
                try (Socket socket = raw.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                    hits.merge(in.readLine().split(" ")[1], 1, Integer::sum);
                    while (!in.readLine().isEmpty()) {
                    }
                    socket.getOutputStream().write(reply);
                } catch (Exception e) {
                    if (raw.isClosed())
                        return;
                }
        }).start();
        return "http://127.0.0.1:" + raw.getLocalPort() + "/";
    }

    private static Handler recorder(List<Message> got) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
    }

    private void startEachVariant(String url, int firstId) {
        DownloadLauncher.startDownload(url, app, 1, "pkg", firstId, "应用");
        com.elvalia.clone.download7.DownloadStarter.start(url, app, 1, "pkg", firstId + 1, "应用");
        com.elvalia.clone.cache2.DownloadStarter.startDownload(url, app, 1, "pkg", firstId + 2, "应用");
    }

    private Intent serviceIntent(int id) {
        Intent intent = new Intent(app, DownloadService.class);
        intent.putExtra(Constants.EXTRA_URL, url);
        intent.putExtra(Constants.EXTRA_MODE, 1);
        intent.putExtra(Constants.EXTRA_NAME, "pkg");
        intent.putExtra(Constants.COLUMN_MODE, id);
        intent.putExtra(Constants.COLUMN_PATH, "应用");
        return intent;
    }

    @Test
    public void serviceIntentDownloadsWithNotificationAndProgressRows() throws Exception {
        Robolectric.buildService(DownloadService.class, serviceIntent(7)).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(100));
        boolean[] rowsSeen = {false};
        Await.until(() -> {
            rowsSeen[0] |= DatabaseManager.queryIdMap(url).containsKey(1);
            return shadowOf(nm).getNotification(7) != null;
        });
        assertTrue(rowsSeen[0]);
        File file = new File(AppSettings.getDownloadPath(7), "app.apk");
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertTrue(DatabaseManager.queryIdMap(url).isEmpty());
        assertEquals("app.apk;7;应用", app.getSharedPreferences(com.elvalia.clone.netwatch.util.Constants.PREFS_NAME, 0).getString("pkg", null));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(file.getPath(), open.getData().getPath());
    }

    @Test
    public void storedChunksResumeThroughDispatchItems() throws Exception {
        new DatabaseManager(app);
        int half = body.length / 2;
        File dir = AppSettings.getDownloadDir(8);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "app.apk_"))) {
            out.write(body, 0, half);
        }
        DatabaseManager.insertEntries(url, "pkg", Collections.singletonMap(1, half), 8, "应用");

        DatabaseManager.dispatchItems(1);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        File file = new File(dir, "app.apk");
        Await.until(() -> file.length() == body.length && !ImageLoader.activeUrls.contains(url));
        assertEquals("bytes=" + half + "-" + (body.length - 1), server.lastHeaders().getFirst("Range"));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void storedDownloadsRunAtMostThreeAtOnceAndTheQueueDrains() throws Exception {
        new DatabaseManager(app);
        for (int i = 0; i < 4; i++) {
            Files.write(new File(root, i + ".apk").toPath(), body);
            DatabaseManager.insertEntries(server.url(i + ".apk"), "k" + i, Collections.singletonMap(1, 0), 60 + i, "n" + i);
        }
        DatabaseManager.dispatchItems(2);
        assertEquals(3, ImageLoader.activeUrls.size());
        assertEquals(4, ImageLoader.pendingDownloads.size());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Await.until(() -> shadowOf(nm).getNotification(63) != null && ImageLoader.activeUrls.isEmpty());
        for (int i = 0; i < 4; i++)
            assertArrayEquals(body, Files.readAllBytes(new File(AppSettings.getDownloadPath(60 + i), i + ".apk").toPath()));
        assertTrue(ImageLoader.pendingDownloads.isEmpty());
    }

    @Test
    public void iconAndFileLoadersReportToTheHandlerAndOfflineStartOnlyWarns() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(root, "icon.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<Message> got = new ArrayList<>();
        Handler handler = recorder(got);
        File saved = new File(folder.getRoot(), "copy.apk");
        ImageLoader loader = new ImageLoader();
        loader.loadBitmap(server.url("icon.png"), 9, handler);
        loader.loadBitmap(server.url("none.png"), 10, handler);
        loader.downloadFile(url, saved.getPath(), handler);
        Await.until(() -> got.size() == 3);
        assertTrue(new File(AppSettings.getDownloadPath(9), "icon/icon.png").isFile());
        assertTrue(got.stream().anyMatch(m -> m.what == 1));
        assertTrue(got.stream().anyMatch(m -> server.url("none.png").equals(m.obj)));
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DownloadLauncher.startDownload(url, app, 1, "pkg", 11, "应用");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.elvalia.clone.netwatch.util.Constants.MESSAGE_NO_NETWORK, ShadowToast.getTextOfLatestToast());
        assertTrue(ImageLoader.activeUrls.isEmpty());
    }

    @Test
    public void otherVariantsRunTheSameDownloadThroughTheirServices() throws Exception {
        Intent seven = new Intent(app, com.elvalia.clone.download7.DownloadService.class);
        seven.putExtra(com.elvalia.clone.download.common.ApiKeys.EXTRA_URL, url);
        seven.putExtra(com.elvalia.clone.download.common.ApiKeys.EXTRA_MODE, 1);
        seven.putExtra(com.elvalia.clone.download.common.ApiKeys.EXTRA_FILEPATH, "pkg7");
        seven.putExtra(com.elvalia.clone.download.common.ApiKeys.COLUMN_TYPE, 17);
        seven.putExtra(com.elvalia.clone.download.common.ApiKeys.COLUMN_DESCRIPTION, "应用");
        Robolectric.buildService(com.elvalia.clone.download7.DownloadService.class, seven).create().startCommand(0, 1);

        Intent two = new Intent(app, com.elvalia.clone.cache2.DownloadService.class);
        two.putExtra(com.elvalia.clone.service2.common.Constants.EXTRA_URL, url);
        two.putExtra(com.elvalia.clone.service2.common.Constants.EXTRA_SOURCE, 1);
        two.putExtra(com.elvalia.clone.service2.common.Constants.EXTRA_PATH, "pkg2");
        two.putExtra(com.elvalia.clone.service2.common.Constants.COLUMN_SERVICE, 27);
        two.putExtra(com.elvalia.clone.service2.common.Constants.COLUMN_TITLE, "应用");
        Robolectric.buildService(com.elvalia.clone.cache2.DownloadService.class, two).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Await.until(() -> shadowOf(nm).getNotification(17) != null && shadowOf(nm).getNotification(27) != null);
        assertArrayEquals(body, Files.readAllBytes(new File(AppUtils.getDownloadPath(17), AppStore.hashName(url)).toPath()));
        assertArrayEquals(body, Files.readAllBytes(new File(AppUtils.getDownloadPath(27), "app.apk").toPath()));
    }

    @Test
    public void failedRepliesAreRetriedOnceThenLeaveTheDownloadLists() throws Exception {
        new DatabaseManager(app);
        new com.elvalia.clone.download7.RecordStore(app);
        new com.elvalia.clone.cache2.PageStore(app);
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        String error = rawServer("HTTP/1.1 500 Internal Server Error\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"), hits);
        FileServer gone = new FileServer(root);
        gone.stop();
        File[] earlierFiles = {new File(AppSettings.getDownloadDir(41), "app.apk"),
                new File(AppSettings.getDownloadDir(42), AppStore.hashName(error + "app.apk")), new File(AppSettings.getDownloadDir(43), "app.apk")};
        for (File earlier : earlierFiles) {
            earlier.getParentFile().mkdirs();
            Files.write(earlier.toPath(), body);
        }
        startEachVariant(error + "app.apk", 41);
        startEachVariant(gone.url("app.apk"), 44);
        DownloadLauncher.startDownload(error + "update.apk", app, 1, "pkg", 11111, "更新");
        Await.until(() -> hits.getOrDefault("/app.apk", 0) == 6 && hits.getOrDefault("/update.apk", 0) == 1 && ImageLoader.activeUrls.isEmpty()
                && com.elvalia.clone.download7.ImageLoader.activeKeys.isEmpty() && com.elvalia.clone.cache2.ImageLoader.activeUrls.isEmpty());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        assertFalse(app.getSharedPreferences(Constants.POSITION_PREFS_NAME, 0).contains(Constants.POSITION_X));
        Thread.sleep(500);
        for (File earlier : earlierFiles)
            assertTrue(earlier.exists());
    }

    @Test
    public void repliesWithoutALengthAreDownloadedWhole() throws Exception {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
        reply.write(body);
        String whole = rawServer(reply.toByteArray(), new ConcurrentHashMap<>()) + "app.apk";
        startEachVariant(whole, 51);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Await.until(() -> shadowOf(nm).getNotification(51) != null && shadowOf(nm).getNotification(52) != null && shadowOf(nm).getNotification(53) != null);
        assertArrayEquals(body, Files.readAllBytes(new File(AppSettings.getDownloadPath(51), "app.apk").toPath()));
        assertArrayEquals(body, Files.readAllBytes(new File(AppSettings.getDownloadPath(52), AppStore.hashName(whole)).toPath()));
        assertArrayEquals(body, Files.readAllBytes(new File(AppSettings.getDownloadPath(53), "app.apk").toPath()));
    }

    @Test
    public void anOfflineStartOnADownloadThreadStillWarns() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Thread worker = new Thread(() -> startEachVariant(url, 81));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(com.elvalia.clone.netwatch.util.Constants.MESSAGE_NO_NETWORK, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileLoadersTellAFailedDownloadByItsUrl() throws Exception {
        List<Message> got = new ArrayList<>();
        String missing = server.url("none.apk");
        String target = new File(folder.getRoot(), "none.apk").getPath();
        new ImageLoader().downloadFile(missing, target, recorder(got));
        new com.elvalia.clone.download7.ImageLoader().copyFile(missing, target, recorder(got));
        new com.elvalia.clone.cache2.ImageLoader().downloadFile(missing, target, recorder(got));
        Await.until(() -> got.size() == 3);
        for (Message message : got)
            assertEquals(missing, message.obj);
    }

    @Test
    public void aFileNoAppOpensStillEndsItsDownload() throws Exception {
        shadowOf(app).checkActivities(true);
        startEachVariant(url, 71);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Await.until(() -> shadowOf(nm).getNotification(71) != null && shadowOf(nm).getNotification(72) != null && shadowOf(nm).getNotification(73) != null);
    }
}
