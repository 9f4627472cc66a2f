/*
 * Runs the request library against a JDK HttpServer bound to loopback on a port the system picks,
 * rebuilt before each test and stopped after it. setUp starts the server, builds the base URL from
 * the port it was given and only then calls RequestManager init; tearDown calls deInit and stops
 * the server. Each request reports to a Result, whose await idles the Robolectric main looper
 * until onResponse or onErrorResponse has run. The tests then read the stored response or error.
 */
package com.yy.mobile.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The request library against a small http server on 127.0.0.1: a GET with params, a
 * multipart POST and a form POST succeed, a 404 and a refused connection end in the matching
 * errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestManagerTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        // Port 0 has the system pick a free port, and a backlog of 0 makes HttpServer use its
        // default queue length.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/hello", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // getRawQuery gives the query still encoded, so the param uid=42 comes back as
                // "hello uid=42". A request with no query would get "hello null".
                reply(exchange, 200, "hello " + exchange.getRequestURI().getRawQuery());
            }
        });
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                // The echo's first line is the method and Content-Type, and the raw body follows a
                // newline, so the POST checks can test the header with startsWith and the body
                // with endsWith.
                reply(exchange, 200, exchange.getRequestMethod() + " " + type + "\n" + body);
            }
        });
        server.createContext("/missing", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, 404, "no such thing");
            }
        });
        server.start();
        // The URL is built from the bound address because the port is only known once the server
        // exists.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        RequestManager.instance().init(RuntimeEnvironment.getApplication(), "test_http_cache");
    }

    @After
    public void tearDown() {
        RequestManager.instance().deInit();
        server.stop(0);
    }

    @Test
    public void requestsSucceed() throws Exception {
        RequestParam param = new DefaultRequestParam();
        param.put("uid", "42");
        Result<String> get = new Result<String>();
        // A non-null return only shows that the request was accepted; the reply is checked after
        // await.
        assertNotNull(RequestManager.instance().submitStringQueryRequest(base + "/hello", param, get, get));
        get.await();
        assertNull(get.error.get());
        assertEquals("hello uid=42", get.response.get());

        RequestParam form = new DefaultRequestParam();
        form.put("name", "soda");
        form.put("file", new RequestParam.FileData("abc".getBytes("UTF-8"), "a.txt", "text/plain", null));
        Result<String> post = new Result<String>();
        assertNotNull(RequestManager.instance().submitMultipartPostRequest(base + "/echo", form, post, post));
        post.await();
        assertNull(post.error.get());
        String echoed = post.response.get();
        // The check is startsWith because the multipart Content-Type carries a boundary parameter
        // after the type.
        assertTrue(echoed, echoed.startsWith("POST multipart/form-data"));
        assertTrue(echoed, echoed.contains("name=\"name\"") && echoed.contains("soda"));
        assertTrue(echoed, echoed.contains("filename=\"a.txt\"") && echoed.contains("abc"));

        // a form POST sends every value of an array param
        RequestParam array = new DefaultRequestParam();
        array.add("id", "1");
        array.add("id", "2");
        Result<String> formPost = new Result<String>();
        // The mapper passes the body text through unchanged, and the error handler casts the error
        // to RequestError so that it fits Result.
        RequestManager.instance().post(base + "/echo", array, (String text) -> text)
                .subscribe(formPost::onResponse, error -> formPost.onErrorResponse((RequestError) error));
        formPost.await();
        assertNull(formPost.error.get());
        // Two add calls with the same key must both be sent, in the order they were added: the
        // body after the echo's header line is id=1&id=2.
        assertTrue(formPost.response.get(), formPost.response.get().endsWith("\nid=1&id=2"));
    }

    @Test
    public void errorsReachTheErrorListener() throws Exception {
        Result<String> missing = new Result<String>();
        RequestManager.instance().submitStringQueryRequest(base + "/missing", null, missing, missing);
        missing.await();
        assertNull(missing.response.get());
        assertTrue(String.valueOf(missing.error.get()), missing.error.get() instanceof ServerError);
        // The ServerError's responseData holds the 404 status and the server's body bytes.
        assertEquals(404, missing.error.get().responseData.statusCode);
        assertEquals("no such thing", new String(missing.error.get().responseData.data, "UTF-8"));

        // Binding a socket, reading its port and closing it leaves a port on which nothing
        // listens, so the request is refused and fails as a NoConnectionError.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();
        Result<String> refused = new Result<String>();
        RequestManager.instance().submitStringQueryRequest("http://127.0.0.1:" + port + "/x", null, refused, refused);
        refused.await();
        assertTrue(String.valueOf(refused.error.get()), refused.error.get() instanceof NoConnectionError);
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        // Passing the byte length sends a fixed Content-Length. An empty text would pass 0, which
        // HttpServer takes as a chunked body of any length.
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // read returns -1 only at the end of the stream. Each pass copies just the count bytes
        // that were read, not the whole 4096-byte buffer.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /** Listener pair whose results arrive on the main looper, which await() runs. */
    private static class Result<T> implements ResponseListener<T>, ResponseErrorListener {
        final AtomicReference<T> response = new AtomicReference<T>();
        final AtomicReference<RequestError> error = new AtomicReference<RequestError>();
        /**
         * done is volatile because it is written in a callback and read by the polling loop in
         * await.
         */
        volatile boolean done;

        @Override
        public void onResponse(T value) {
            response.set(value);
            done = true;
        }

        @Override
        public void onErrorResponse(RequestError requestError) {
            error.set(requestError);
            done = true;
        }

        void await() throws InterruptedException {
            // The 15000 ms deadline with 10 ms sleeps allows about 1500 rounds of idling the main
            // looper. Queued callbacks only run during idle().
            long deadline = System.currentTimeMillis() + 15000;
            while (!done && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // If neither callback ran before the deadline, this fails the test instead of letting
            // it read empty results.
            assertTrue("no result within 15 s", done);
        }
    }
}
