package com.elvalia.clone.n.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elvalia.clone.Await;
import com.elvalia.clone.lib.Constants;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import localserver.FileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final byte[] data = new byte[10000];
    private final AtomicLong progress = new AtomicLong();
    private final BlockingQueue<Integer> ends = new ArrayBlockingQueue<>(4);
    private FileServer server;
    private File served;
    private File dir;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(data);
        served = tmp.newFolder();
        Files.write(new File(served, "app.bin").toPath(), data);
        server = new FileServer(served);
        dir = tmp.newFolder();
        forgetManagers();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        forgetManagers();
    }

    private static void forgetManagers() throws Exception {
        for (Class<?> manager : new Class<?>[] {DownloadManager.class,
                com.elvalia.clone.l.b.DownloadManager.class, com.elvalia.clone.download6.DownloadManager.class}) {
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private void progressed(long bytes) {
        progress.addAndGet(bytes);
    }

    private void changed(int state) {
        if (state == 4 || state == 5) {
            ends.add(state);
        }
    }

    private int awaitEnd() throws InterruptedException {
        Integer state = ends.poll(30, TimeUnit.SECONDS);
        return state == null ? -1 : state;
    }

    private DownloadItem download(String url, File target) {
        DownloadManager.getInstance(context);
        DownloadItem item = listen(new DownloadItem(url, target, 0));
        item.start();
        return item;
    }

    private DownloadItem listen(DownloadItem item) {
        item.setListener(new DownloadListener() {
            public void onProgress(DownloadItem item, long bytes) {
                progressed(bytes);
            }

            public void onStateChanged(DownloadItem item, int state) {
                changed(state);
            }
        });
        return item;
    }

    @Test
    public void servedFileEndsCompleteWithItsBytesProgressAndRow() throws Exception {
        File target = new File(dir, "app.bin");
        DownloadItem item = download(server.url("app.bin"), target);

        assertEquals(4, awaitEnd());
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        assertEquals(data.length, progress.get());
        assertSame(item, DownloadManager.peekInstance().find(new DownloadItem(server.url("app.bin"), target, 0)));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(Constants.DOWNLOAD_TABLE).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor row = db.query(Constants.DOWNLOAD_TABLE, new String[] {Constants.COLUMN_STATE, Constants.COLUMN_TOTAL},
                Constants.SELECTION_URL_PATH, new String[] {server.url("app.bin"), target.toString()}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(4, row.getInt(0));
        assertEquals(data.length, row.getInt(1));
        row.close();
        db.close();
    }

    @Test
    public void missingFileAndRefusedConnectionEndFailedAndAreListedAgainThenRetriedOrCancelled() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        File missing = new File(dir, "missing.bin");
        File refused = new File(dir, "refused.bin");
        DownloadItem missingItem = download(server.url("missing.bin"), missing);
        assertEquals(5, awaitEnd());
        DownloadItem refusedItem = download("http://127.0.0.1:" + port + "/app.bin", refused);
        assertEquals(5, awaitEnd());
        assertFalse(missing.exists());
        assertFalse(refused.exists());

        forgetManagers();
        DownloadManager manager = DownloadManager.getInstance(context);
        assertEquals(2, manager.getItems().size());
        assertEquals(5, manager.find(refusedItem).getState());
        DownloadItem stored = listen(manager.find(missingItem));
        assertEquals(5, stored.getState());

        Files.write(new File(served, "missing.bin").toPath(), data);
        stored.retry();
        assertEquals(4, awaitEnd());
        assertArrayEquals(data, Files.readAllBytes(missing.toPath()));
        manager.find(refusedItem).cancel();
        forgetManagers();
        assertTrue(DownloadManager.getInstance(context).getItems().isEmpty());
    }

    @Test
    public void cancelDuringTheTransferStaysCancelled() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket client = socket.accept()) {
                    client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 99999\r\n\r\n" + new String(new char[4096])).getBytes());
                    while (client.getInputStream().read() != -1) {
                    }
                } catch (IOException e) {
                }
            }).start();
            DownloadItem item = download("http://127.0.0.1:" + socket.getLocalPort() + "/app.bin", new File(dir, "stalled.bin"));
            Await.until(() -> progress.get() > 0);
            item.cancel();
            download(server.url("app.bin"), new File(dir, "app.bin"));
            assertEquals(4, awaitEnd());
            assertEquals(0, item.getState());
        }
    }

    @Test
    public void plainFetchSavesTheFileAndSendsItsMessage() throws Exception {
        HandlerThread thread = new HandlerThread("fetch");
        thread.start();
        BlockingQueue<Integer> sent = new ArrayBlockingQueue<>(1);
        Handler handler = new Handler(thread.getLooper(), message -> sent.add(message.what));
        File target = new File(dir, "fetched.bin");

        new Downloader().download(server.url("app.bin"), target.getPath(), handler, Message.obtain(handler, 42));

        assertEquals(Integer.valueOf(42), sent.poll(30, TimeUnit.SECONDS));
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        thread.quit();
    }

    @Test
    public void otherVariantsDownloadTheSameFile() throws Exception {
        com.elvalia.clone.l.b.DownloadManager.getInstance(context);
        File lTarget = new File(dir, "l.bin");
        com.elvalia.clone.l.b.DownloadTask task = new com.elvalia.clone.l.b.DownloadTask(server.url("app.bin"), lTarget, 0);
        task.setListener(new com.elvalia.clone.l.b.DownloadListener() {
            public void onProgress(com.elvalia.clone.l.b.DownloadTask task, long bytes) {
                progressed(bytes);
            }

            public void onStateChanged(com.elvalia.clone.l.b.DownloadTask task, int state) {
                changed(state);
            }
        });
        task.start();
        assertEquals(4, awaitEnd());
        assertArrayEquals(data, Files.readAllBytes(lTarget.toPath()));

        com.elvalia.clone.download6.DownloadManager.getInstance(context);
        File target6 = new File(dir, "6.bin");
        com.elvalia.clone.download6.DownloadItem item = new com.elvalia.clone.download6.DownloadItem(server.url("app.bin"), target6, 0);
        item.setListener(new com.elvalia.clone.download6.DownloadListener() {
            public void onProgressChanged(com.elvalia.clone.download6.DownloadItem item, long bytes) {
                progressed(bytes);
            }

            public void onStatusChanged(com.elvalia.clone.download6.DownloadItem item, int status) {
                changed(status);
            }
        });
        item.start();
        assertEquals(4, awaitEnd());
        assertArrayEquals(data, Files.readAllBytes(target6.toPath()));
        assertEquals(2 * data.length, progress.get());
    }
}
