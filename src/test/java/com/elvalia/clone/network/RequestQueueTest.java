/*
 * Sends requests through three HTTP stacks: HttpConnection with RequestQueue, HttpTask with
 * TaskScheduler, and HttpRequestTask with TaskDispatcher. The targets are a local FileServer
 * serving one small text file and a JDK HttpServer that answers 204. Every listener passes its
 * state and response stream to heard, which turns them into strings in the bodies queue, and the
 * assert helpers poll that queue in order. The listeners are expected to report -2 first, then
 * either 200, whose body is read, or another state, which is recorded as its number.
 */
package com.elvalia.clone.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;


import com.elvalia.clone.network.http.HttpTask;
import com.elvalia.clone.network.http.TaskScheduler;
import com.elvalia.clone.request.HttpRequestTask;
import com.elvalia.clone.request.RequestData;
import com.elvalia.clone.request.TaskDispatcher;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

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
public class RequestQueueTest {

    private static final String BODY = "served body";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private FileServer server;
    /**
     * add throws when the queue is full; every request adds two strings, and the helpers poll both
     * before the next request.
     */
    private final BlockingQueue<String> bodies = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws IOException {
        File dir = tmp.newFolder();
        Files.write(new File(dir, "a.txt").toPath(), BODY.getBytes("UTF-8"));
        server = new FileServer(dir);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A 200 becomes the body text and any other state becomes its number, so polling compares one
     * string either way. A read failure is queued as its text, so the poll fails on a mismatch
     * instead of timing out.
     */
    private void heard(int state, InputStream body) {
        try {
            bodies.add(state == 200 ? read(body) : String.valueOf(state));
        } catch (IOException e) {
            bodies.add(e.toString());
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Stops at the first read that returns 0 or -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private void assertServedTo(String client) throws InterruptedException {
        assertEquals("-2", bodies.poll(20, TimeUnit.SECONDS));
        assertEquals(BODY, bodies.poll(20, TimeUnit.SECONDS));
        // The header is read on the server side, which proves the client actually sent it.
        assertEquals(client, server.lastHeaders().getFirst("X-Client"));
    }

    private void assertRunningThenError() throws InterruptedException {
        assertRunningThen("-3");
    }

    private void assertRunningThen(String last) throws InterruptedException {
        assertEquals("-2", bodies.poll(20, TimeUnit.SECONDS));
        assertEquals(last, bodies.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void queuedGetReachesListenerWithSentHeadersAndServedBody() throws Exception {
        RequestParams params = new RequestParams(server.url("a.txt"));
        params.addHeader("X-Client", "clone");
        HttpConnection conn = new HttpConnection(context, params);
        conn.setListener((source, state) -> heard(state, source.getStream()));

        new RequestQueue().submit(conn);

        assertServedTo("clone");
        // Example: BODY is "served body", 11 characters, so Content-Length must be "11".
        assertEquals(String.valueOf(BODY.length()), conn.getHeaders().get("Content-Length"));
        conn.release();
        // After release, the connection's state reads ERROR.
        assertEquals(BaseConnection.ERROR, conn.getState());
    }

    @Test
    public void missingFileAndRefusedConnectionAreErrorAndNoNetworkIsNetError() throws Exception {
        HttpConnection missing = new HttpConnection(context, new RequestParams(server.url("b.txt")));
        // execute runs the request on this thread and returns false on failure; a 404 ends in
        // ERROR.
        assertFalse(missing.execute());
        assertEquals(BaseConnection.ERROR, missing.getState());

        int port;
        // The port is closed again before use, so nothing listens there and the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        HttpConnection refused = new HttpConnection(context, new RequestParams("http://127.0.0.1:" + port + "/a.txt"));
        assertFalse(refused.execute());
        assertEquals(BaseConnection.ERROR, refused.getState());
        assertNotNull(refused.getException());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The server is still reachable, yet the result is NET_ERROR, so that state follows from
        // the reported network alone.
        shadowOf(cm).setActiveNetworkInfo(null);
        HttpConnection offline = new HttpConnection(context, new RequestParams(server.url("a.txt")));
        assertFalse(offline.execute());
        assertEquals(BaseConnection.NET_ERROR, offline.getState());
    }

    @Test
    public void otherVariantsTakeTheSameRequestThroughTheirQueuesAndEndA404InError() throws Exception {
        com.elvalia.clone.network.http.RequestParams params =
                new com.elvalia.clone.network.http.RequestParams(server.url("a.txt"));
        params.putHeader("X-Client", "http");
        HttpTask task = new HttpTask(context, params);
        task.setListener((source, state) -> heard(state, source.getResponseStream()));
        new TaskScheduler().dispatch(task);
        assertServedTo("http");
        assertEquals(String.valueOf(BODY.length()), task.getResponseHeaders().get("Content-Length"));
        // A request for a file the server lacks must report -2 and then -3.
        HttpTask missing = new HttpTask(context, new com.elvalia.clone.network.http.RequestParams(server.url("b.txt")));
        missing.setListener((source, state) -> heard(state, null));
        new TaskScheduler().dispatch(missing);
        assertRunningThenError();

        RequestData data = new RequestData(server.url("a.txt"));
        data.addHeader("X-Client", "request");
        HttpRequestTask request = new HttpRequestTask(context, data);
        request.setListener((source, state) -> heard(state, source.getResponseStream()));
        new TaskDispatcher().dispatch(request);
        assertServedTo("request");
        assertEquals(String.valueOf(BODY.length()), request.getResponseHeaders().get("Content-Length"));
        HttpRequestTask missingRequest = new HttpRequestTask(context, new RequestData(server.url("b.txt")));
        missingRequest.setListener((source, state) -> heard(state, null));
        new TaskDispatcher().dispatch(missingRequest);
        assertRunningThenError();
    }

    @Test
    public void noContentReplyCompletesWithAnEmptyBodyInEachVariant() throws Exception {
        HttpServer noContent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noContent.createContext("/", exchange -> {
            // A length of -1 makes the JDK server send the 204 with no body at all.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        noContent.start();
        String url = "http://127.0.0.1:" + noContent.getAddress().getPort() + "/";
        try {
            HttpConnection conn = new HttpConnection(context, new RequestParams(url));
            conn.setListener((source, state) -> heard(state, source.getStream()));
            new RequestQueue().submit(conn);
            // An empty string can only come from state 200 with an empty stream, because heard
            // records any other state as its number.
            assertRunningThen("");

            HttpTask task = new HttpTask(context, new com.elvalia.clone.network.http.RequestParams(url));
            task.setListener((source, state) -> heard(state, source.getResponseStream()));
            new TaskScheduler().dispatch(task);
            assertRunningThen("");

            HttpRequestTask request = new HttpRequestTask(context, new RequestData(url));
            request.setListener((source, state) -> heard(state, source.getResponseStream()));
            new TaskDispatcher().dispatch(request);
            assertRunningThen("");
        } finally {
            noContent.stop(0);
        }
    }

    @Test
    public void taskAddedWhileTheWorkerFindsTheQueueEmptyStillRuns() throws Exception {
        RequestParams params = new RequestParams(server.url("a.txt"));
        params.addHeader("X-Client", "queue");
        HttpConnection first = new HttpConnection(context, params);
        HttpConnection late = new HttpConnection(context, params);
        first.setListener((source, state) -> heard(state, source.getStream()));
        late.setListener((source, state) -> heard(state, source.getStream()));
        // The first time the worker finds the queue empty, peek starts a thread that adds late. It
        // then spins until that thread is BLOCKED on a monitor or has finished, so the add is
        // attempted just after the worker has seen no task.
        WorkerQueue queue = new WorkerQueue(new RequestQueue()) {
            private Thread adder;

            @Override
            public Object peek() {
                Object head = super.peek();
                // Checking adder ensures that only the first empty peek starts a thread.
                if (head == null && adder == null) {
                    adder = new Thread(() -> addTask(late));
                    adder.start();
                    while (adder.isAlive() && adder.getState() != Thread.State.BLOCKED) {
                        Thread.yield();
                    }
                }
                return head;
            }
        };
        queue.addTask(first);
        // Two served results in turn: first, then late, whose add raced the empty check; both send
        // X-Client "queue" because they share params.
        assertServedTo("queue");
        assertServedTo("queue");
    }
}
