/*
 * Tests three download stacks (n.download, l.b and download6) against a local FileServer and
 * against hand-written sockets that send fixed HTTP replies. Every listener feeds the shared
 * fields: bytes are summed in progress, every state is added to states, and states 4 and 5 are
 * also added to ends, which awaitEnd reads. The tests treat 4 as a finished download and 5 as a
 * failed one. Each DownloadManager is a singleton held in a static instance field, so
 * forgetManagers clears those fields around every test. It is also called in the middle of tests
 * that check what a new manager reads back from its database.
 */
package com.elvalia.clone.n.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.elvalia.clone.network.BaseConnection;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.IntSupplier;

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
    /**
     * Ten thousand bytes that setUp fills from a Random seeded with 7, so every run serves the
     * same content.
     */
    private final byte[] data = new byte[10000];
    private final AtomicLong progress = new AtomicLong();
    /**
     * Holds end states only. add throws once 4 ends are waiting unread, so each test consumes
     * every end with awaitEnd before producing more.
     */
    private final BlockingQueue<Integer> ends = new ArrayBlockingQueue<>(4);
    private final Queue<Integer> states = new ConcurrentLinkedQueue<>();
    /**
     * Counts connections accepted by the sockets from serve only; requests to the FileServer are
     * not counted.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Every socket opened by serve; tearDown closes them, so the blocked accept and read loops end
     * with an IOException.
     */
    private final List<AutoCloseable> sockets = new CopyOnWriteArrayList<>();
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
        for (AutoCloseable socket : sockets) {
            socket.close();
        }
        forgetManagers();
    }

    /**
     * Sets the static instance field of each manager class to null through reflection, so the next
     * getInstance no longer sees the earlier object.
     */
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
        states.add(state);
        if (state == 4 || state == 5) {
            ends.add(state);
        }
    }

    /**
     * Waits up to 30 seconds. A timeout returns -1 rather than null, so the assertion fails on a
     * value instead of on unboxing null.
     */
    private int awaitEnd() throws InterruptedException {
        Integer state = ends.poll(30, TimeUnit.SECONDS);
        return state == null ? -1 : state;
    }

    private DownloadItem download(String url, File target) {
        // Makes sure the manager singleton exists before the item is created; the first test later
        // finds this very item through peekInstance.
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

    /** A download of one of the three variants (0 n.download, 1 l.b, 2 download6), not yet started. */
    private static class Job {
        final Runnable start;
        final IntSupplier downloaded;
        final BaseConnection first;

        Job(Runnable start, IntSupplier downloaded, BaseConnection first) {
            this.start = start;
            this.downloaded = downloaded;
            this.first = first;
        }
    }

    /**
     * Builds a Job for the given variant and attaches a listener that feeds progressed and
     * changed. It captures the connection object before the download starts, so a test can inspect
     * it afterwards. type goes straight to the item or task constructor; the tests pass 1 for the
     * resume cases and 0 otherwise.
     */
    private Job job(int variant, String url, File target, int type) {
        if (variant == 0) {
            DownloadManager.getInstance(context);
            DownloadItem item = listen(new DownloadItem(url, target, type));
            return new Job(item::start, item::getDownloadedBytes, item.getConnection());
        }
        if (variant == 1) {
            com.elvalia.clone.l.b.DownloadManager.getInstance(context);
            com.elvalia.clone.l.b.DownloadTask task = new com.elvalia.clone.l.b.DownloadTask(url, target, type);
            task.setListener(new com.elvalia.clone.l.b.DownloadListener() {
                public void onProgress(com.elvalia.clone.l.b.DownloadTask task, long bytes) {
                    progressed(bytes);
                }

                public void onStateChanged(com.elvalia.clone.l.b.DownloadTask task, int state) {
                    changed(state);
                }
            });
            return new Job(task::start, task::getDownloadedBytes, task.getConnection());
        }
        com.elvalia.clone.download6.DownloadManager.getInstance(context);
        com.elvalia.clone.download6.DownloadItem item = new com.elvalia.clone.download6.DownloadItem(url, target, type);
        item.setListener(new com.elvalia.clone.download6.DownloadListener() {
            public void onProgressChanged(com.elvalia.clone.download6.DownloadItem item, long bytes) {
                progressed(bytes);
            }

            public void onStatusChanged(com.elvalia.clone.download6.DownloadItem item, int status) {
                changed(status);
            }
        });
        return new Job(item::start, item::getDownloadedBytes, item.getResponse());
    }

    /** The head's lines, a blank line, then data[from, to). */
    private byte[] reply(String head, int from, int to) {
        // Example: reply(head, 0, 4096) is the head, a blank line, then data[0..4096). That body
        // is shorter than the 10000 bytes the head's Content-Length promises, which is how the
        // tests cut a transfer.
        byte[] start = (head + "\r\n\r\n").getBytes();
        byte[] reply = Arrays.copyOf(start, start.length + to - from);
        System.arraycopy(data, from, reply, start.length, to - from);
        return reply;
    }

    /**
     * Answers the n-th connection to the returned address with replies[n] (the last one again after
     * that), then ends the reply unless it stalls, and counts the connections in requests.
     */
    private String serve(boolean stall, byte[]... replies) throws IOException {
        ServerSocket socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        sockets.add(socket);
        AtomicInteger count = new AtomicInteger();
        new Thread(() -> {
            try {
                while (true) {
                    Socket client = socket.accept();
                    sockets.add(client);
                    requests.incrementAndGet();
                    byte[] reply = replies[Math.min(count.getAndIncrement(), replies.length - 1)];
                    new Thread(() -> {
                        try {
                            client.getOutputStream().write(reply);
                            // Shutting down output tells the client the body has ended. A stalling
                            // server leaves output open, so the client keeps waiting for bytes
                            // that never arrive.
                            if (!stall) {
                                client.shutdownOutput();
                            }
                            // Reads until the client closes its side, keeping the socket open for
                            // as long as the client holds it.
                            while (client.getInputStream().read() != -1) {
                            }
                        } catch (IOException e) {
                        }
                    }).start();
                }
            } catch (IOException e) {
            }
        }).start();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/app.bin";
    }

    @Test
    public void servedFileEndsCompleteWithItsBytesProgressAndRow() throws Exception {
        File target = new File(dir, "app.bin");
        DownloadItem item = download(server.url("app.bin"), target);

        assertEquals(4, awaitEnd());
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        assertEquals(data.length, progress.get());
        // A new item with the same URL and target must return the original object, so the lookup
        // matches by URL and path rather than by identity.
        assertSame(item, DownloadManager.peekInstance().find(new DownloadItem(server.url("app.bin"), target, 0)));
        // The database file is named after the table constant, and the row is selected by URL and
        // target path.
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
        // Opening and then closing a ServerSocket yields a free port with nothing listening on it,
        // so connecting there is refused.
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

        // A manager obtained after forgetManagers must still list both failed items with state 5.
        forgetManagers();
        DownloadManager manager = DownloadManager.getInstance(context);
        assertEquals(2, manager.getItems().size());
        assertEquals(5, manager.find(refusedItem).getState());
        // The listener is set on the item returned by this manager, so that item's end state
        // reaches awaitEnd after the retry.
        DownloadItem stored = listen(manager.find(missingItem));
        assertEquals(5, stored.getState());

        // Now the server has the file, so retrying the same item must end in 4 with the full
        // content.
        Files.write(new File(served, "missing.bin").toPath(), data);
        stored.retry();
        assertEquals(4, awaitEnd());
        assertArrayEquals(data, Files.readAllBytes(missing.toPath()));
        manager.find(refusedItem).cancel();
        // After the retry completes and the refused item is cancelled, a manager obtained anew
        // must list no items at all.
        forgetManagers();
        assertTrue(DownloadManager.getInstance(context).getItems().isEmpty());
    }

    @Test
    public void cancelDuringTheTransferStaysCancelled() throws Exception {
        // The reply promises 99999 bytes but sends only 4096 and then stalls with the connection
        // open, so the download is still running when cancel is called.
        DownloadItem item = download(serve(true, reply("HTTP/1.1 200 OK\r\nContent-Length: 99999", 0, 4096)), new File(dir, "stalled.bin"));
        Await.until(() -> progress.get() > 0);
        item.cancel();
        // ends only receives 4 and 5. If the cancelled item had ended with either, awaitEnd would
        // return that state instead of this download's 4.
        download(server.url("app.bin"), new File(dir, "app.bin"));
        assertEquals(4, awaitEnd());
        assertEquals(0, item.getState());
    }

    @Test
    public void aCutTransferAndAResumeTheServerCannotRangeEachRetryOnceOnAFreshConnection() throws Exception {
        String head = "HTTP/1.1 200 OK\r\nContent-Length: 10000";
        for (int variant = 0; variant < 3; variant++) {
            // requests is reset for each variant, so the count of 4 checked below belongs to this
            // variant alone.
            requests.set(0);
            File cutTarget = new File(dir, variant + "-cut.bin");
            // The first connection gets 4096 of the promised 10000 bytes, and the second gets the
            // whole file.
            Job cut = job(variant, serve(false, reply(head, 0, 4096), reply(head, 0, 10000)), cutTarget, 0);
            cut.start.run();
            assertEquals(4, awaitEnd());
            File wholeTarget = new File(dir, variant + "-whole.bin");
            // Type 1 is the case the test name calls a resume; the server ignores it and answers
            // with a plain 200 and the full body.
            job(variant, serve(false, reply(head, 0, 10000)), wholeTarget, 1).start.run();
            assertEquals(4, awaitEnd());
            job(variant, server.url("app.bin"), new File(dir, variant + "-app.bin"), 0).start.run();
            assertEquals(4, awaitEnd());
            // The connection captured before the start must have had its stream released.
            assertNull(cut.first.getStream());
            // Example: the cut download takes two connections and the resume another two, so 2 + 2
            // = 4; the FileServer download is not counted.
            assertEquals(4, requests.get());
            assertArrayEquals(data, Files.readAllBytes(cutTarget.toPath()));
            assertArrayEquals(data, Files.readAllBytes(wholeTarget.toPath()));
        }
    }

    @Test
    public void aResumeCountsThePartialFileAFreshStartDropsALongerOneAndAnUnknownTotalStillRuns() throws Exception {
        for (int variant = 0; variant < 3; variant++) {
            File target = new File(dir, variant + "-resumed.bin");
            // A temporary file under the target's name plus TEMP_FILE_SUFFIX holds data[0..5000),
            // the first half already on disk.
            Files.write(new File(target + Constants.TEMP_FILE_SUFFIX).toPath(), Arrays.copyOf(data, 5000));
            Job job = job(variant, serve(false, reply("HTTP/1.1 206 Partial Content\r\nAccept-Ranges: bytes\r\n"
                    + "Content-Range: bytes 5000-9999/10000\r\nContent-Length: 5000", 5000, 10000)), target, 1);
            job.start.run();
            assertEquals(4, awaitEnd());
            assertArrayEquals(data, Files.readAllBytes(target.toPath()));
            // Example: the 5000 bytes already on disk plus the 5000 in the 206 reply give the
            // 10000 the job must count as downloaded.
            assertEquals(data.length, job.downloaded.getAsInt());

            target = new File(dir, variant + "-fresh.bin");
            // This partial file is 100 bytes longer than the whole file; with type 0 the result
            // must still equal data exactly.
            Files.write(new File(target + Constants.TEMP_FILE_SUFFIX).toPath(), new byte[data.length + 100]);
            job(variant, server.url("app.bin"), target, 0).start.run();
            assertEquals(4, awaitEnd());
            assertArrayEquals(data, Files.readAllBytes(target.toPath()));

            // states is cleared so that the check below sees only this download's states.
            states.clear();
            target = new File(dir, variant + "-unknown.bin");
            // The Content-Range total is *, meaning the length is unknown; the download must still
            // report state 2 and complete.
            job(variant, serve(false, reply("HTTP/1.1 206 Partial Content\r\nContent-Range: bytes 0-9999/*\r\n"
                    + "Content-Length: 10000", 0, 10000)), target, 0).start.run();
            assertEquals(4, awaitEnd());
            assertTrue(states.contains(2));
            assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        }
    }

    @Test
    public void plainFetchSavesTheFileAndSendsItsMessageAndAFailedOneSendsItWithTheError() throws Exception {
        HandlerThread thread = new HandlerThread("fetch");
        thread.start();
        BlockingQueue<Message> sent = new ArrayBlockingQueue<>(1);
        // The looper recycles a message once it has been handled, so the callback queues a copy.
        Handler handler = new Handler(thread.getLooper(), message -> sent.add(Message.obtain(message)));
        File target = new File(dir, "fetched.bin");

        // The message passed in is the one the downloader must send back when the fetch ends; 42
        // identifies it.
        new Downloader().download(server.url("app.bin"), target.getPath(), handler, Message.obtain(handler, 42));

        assertEquals(42, sent.poll(30, TimeUnit.SECONDS).what);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));

        String missing = new File(dir, "missing.bin").getPath();
        new Downloader().download(server.url("missing.bin"), missing, handler, Message.obtain(handler, 43));
        // A failed fetch still sends its message, carrying the IOException in obj; the same is
        // checked for the other two classes.
        assertTrue(sent.poll(30, TimeUnit.SECONDS).obj instanceof IOException);
        new com.elvalia.clone.l.b.BackgroundTaskRunner().download(server.url("missing.bin"), missing, handler, Message.obtain(handler, 44));
        assertTrue(sent.poll(30, TimeUnit.SECONDS).obj instanceof IOException);
        new com.elvalia.clone.download6.FileDownloader().download(server.url("missing.bin"), missing, handler, Message.obtain(handler, 45));
        assertTrue(sent.poll(30, TimeUnit.SECONDS).obj instanceof IOException);
        thread.quit();
    }

    @Test
    public void otherVariantsDownloadTheSameFile() throws Exception {
        File lTarget = new File(dir, "l.bin");
        job(1, server.url("app.bin"), lTarget, 0).start.run();
        assertEquals(4, awaitEnd());
        assertArrayEquals(data, Files.readAllBytes(lTarget.toPath()));

        File target6 = new File(dir, "6.bin");
        job(2, server.url("app.bin"), target6, 0).start.run();
        assertEquals(4, awaitEnd());
        assertArrayEquals(data, Files.readAllBytes(target6.toPath()));
        // Both variants report into the same progress counter, so it must total two file lengths,
        // 20000 bytes.
        assertEquals(2 * data.length, progress.get());
    }
}
