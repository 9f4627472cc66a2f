/*
 * Checks that HttpUtils.downloadFile reports a truncated body as an error. A one-shot socket
 * server on a free loopback port promises 1000 bytes but sends only 500 before closing. The
 * observer must terminate within 20 seconds, with no emitted result marked finished and exactly
 * one error.
 */
package com.duowan.minivideo.data;

import com.duowan.basesdk.http.HttpUtils;
import com.duowan.basesdk.http.download.DownloadResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void aDownloadCutOffMidwayFailsInsteadOfFinishing() throws Exception {
        device();
        // Port 0 picks a free port, and a backlog of 1 is enough for the single connection;
        // try-with-resources closes the listener even when an assertion fails.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // answers 1000 bytes and sends only 500 before the connection drops
            Thread serving = new Thread(() -> {
                // Closing the accepted socket when this block ends is what cuts the connection
                // after 500 bytes. Exceptions are swallowed because any failure shows up in the
                // download's assertions instead.
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    String line;
                    // The request headers are read up to the blank line that ends them, so the
                    // reply goes out only after the whole request has arrived; null means the
                    // client closed first.
                    while ((line = in.readLine()) != null && !line.isEmpty()) {
                    }
                    OutputStream out = socket.getOutputStream();
                    // Declaring 1000 bytes while sending 500 leaves the body 500 bytes short.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n".getBytes("UTF-8"));
                    out.write(new byte[500]);
                    out.flush();
                } catch (Exception ignored) {
                }
            });
            serving.start();

            File file = new File(app().getCacheDir(), "cut.mp4");
            TestObserver<DownloadResult> results = HttpUtils.getInstance()
                    .downloadFile("http://127.0.0.1:" + server.getLocalPort() + "/cut.mp4", file.getPath()).test();
            // awaitTerminalEvent returns false on timeout, so a download that hangs fails here
            // instead of blocking the run.
            assertTrue(results.awaitTerminalEvent(20, TimeUnit.SECONDS));
            for (DownloadResult result : results.values()) {
                assertFalse("a cut-off download is reported as finished", result.finished);
            }
            // Exactly one error must be reported, alongside no finished result.
            assertEquals(1, results.errorCount());
            // Waits for the serving thread to exit before the try closes the listening socket.
            serving.join();
        }
    }
}
