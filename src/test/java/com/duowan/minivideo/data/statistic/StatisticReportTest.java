/*
 * Opens the main feed on a fresh device and waits, up to 100, for the server's statistics.reports
 * counter to rise above the value it had before.
 */
package com.duowan.minivideo.data.statistic;

import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.replacement.ReplacementServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.waitUntil;

/**
 * The statistics report: the videos seen in the feed are reported to the server in the
 * background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StatisticReportTest {

    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Before
    public void device() throws Exception {
        // openMain is left to the test, because the counter has to be read before the feed opens.
        AppDriver.device();
    }

    @Test
    public void seenVideosAreReportedToTheServer() throws Exception {
        // The server is shared by the class, so only growth past this earlier reading is checked
        // and earlier reports don't count.
        long before = server.data.counted("statistics.reports");
        openMain();
        waitUntil("a report reaches the server", 100, () -> server.data.counted("statistics.reports") > before);
    }
}
