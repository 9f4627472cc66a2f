/*
 * Drives the app against a replacement server started once for the class. A signed-in device logs
 * one line, and the server sends a log-collect command for the window from this minute to one hour
 * later. The test then waits for the app to report status "0" with a URL, takes the stored bytes
 * out of the server's file map under the name from that URL, unzips every entry and checks the
 * text. The static uploadsFinished helper has to close every test that uploads, because the upload
 * queue outlives a single test.
 */
package com.duowan.minivideo.business.coreimpl.logupload;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.replacement.LogRoutes;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;
import com.duowan.minivideo.upload.log.UploadCallback;
import com.yy.mobile.util.log.MLog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipInputStream;

import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.signIn;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The log upload the server asks for: its collect-log command on the channel makes the app pack
 * the logs of those hours and put them in the server's storage (token, file state, upload id,
 * chunks, commit), then report the file's URL back on the channel. The logs hold the latest line
 * that MLog was given.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadCoreImplTest {

    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        // One server serves every test of the class, and the field keeps it so the test can read
        // back the stored file.
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Before
    public void started() throws Exception {
        AppDriver.device();
        // A fresh device comes first, then the main screen, so that signIn runs on a started app.
        openMain();
    }

    @Test
    public void collectLogCommandUploadsTheLogsToTheServer() throws Exception {
        signIn("alice", "alice123");
        MLog.info("LogUploadCoreImplTest", "a line of this hour's log");
        // Locale.US keeps the digits ASCII whatever the JVM's default locale is, so the window
        // strings and the expected log line are formatted the same way.
        SimpleDateFormat hour = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        long now = System.currentTimeMillis();

        // The window runs from now to now plus 3600 * 1000 ms, which is one hour, each formatted
        // to the minute.
        ServerData.LogCollect collect = LogRoutes.collectLog(server, 10001, hour.format(new Date(now)),
                hour.format(new Date(now + 3600 * 1000L)));
        // The fields of collect change as the app reports back, so they are polled, up to the 100
        // given here, until status becomes the string "0".
        waitUntil("the app reports the upload", 100, () -> "0".equals(collect.status));
        // This runs before any assertion, so a failing assertion cannot leave a finished request
        // at the head of the shared queue.
        uploadsFinished();

        // The name is everything after the last slash, so ".../abc.zip" gives "abc.zip". With no
        // slash, lastIndexOf returns -1 and the whole URL is kept.
        String name = collect.logUrl.substring(collect.logUrl.lastIndexOf('/') + 1);
        assertEquals("http://logupload.bs2dl.example/" + name, collect.logUrl);
        // The result is null when nothing was stored under that key.
        byte[] kept = server.data.files.get("bs2/logupload/" + name);
        assertNotNull("the server keeps the file", kept);
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(kept));
        assertTrue("the logs are in it", zip.getNextEntry() != null);
        // up to the last line that MLog was given before the logs were packed: the upload's start
        StringBuilder logs = new StringBuilder();
        // A ZipInputStream cannot be rewound, so a second stream over the same bytes reads every
        // entry from the first one.
        zip = new ZipInputStream(new ByteArrayInputStream(kept));
        while (zip.getNextEntry() != null) {
            logs.append(new String(ReplacementServer.readAll(zip), "UTF-8"));
        }
        // The expected line carries the window's start string, the one the command sent, which
        // ties the packed logs to this command.
        assertTrue(logs.toString().contains("anwei-startUpload() mUploadStartTime = " + hour.format(new Date(now))));
    }

    /**
     * Waits until the app has finished its log uploads: LogUploadCoreImpl, one for the JVM, takes a
     * finished request off its queue only when its result has run on the main looper; left at the
     * queue's head at a test's end, it keeps the next test's upload from ever starting. Every test
     * that makes the app upload ends with it.
     */
    public static void uploadsFinished() throws Exception {
        // The cast holds only while the core registered for UploadCallback is a LogUploadCoreImpl,
        // whose queue field is read directly.
        LogUploadCoreImpl core = (LogUploadCoreImpl) ServiceLocator.getCore(UploadCallback.class);
        // No limit is passed here, so waitUntil's own default applies.
        waitUntil("the app has finished its log uploads", core.uploadRequestQueue::isEmpty);
    }
}
