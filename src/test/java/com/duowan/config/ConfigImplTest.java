/*
 * Checks that remote config fetched at app start is applied. A replacement server stands in for
 * the backend, a config entry is planted under the key "soda", the main screen is opened, and the
 * test polls until the "needPreload" preference reads true.
 */
package com.duowan.config;

import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.replacement.ReplacementServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.waitUntil;

/**
 * The remote config (config service 3314): what the server keeps for the app's bssCode is asked
 * for at the start and applied; here the recommend-feed preload switch.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigImplTest {

    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class from the sample stub file; each test changes its data before
        // opening the app.
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Before
    public void device() throws Exception {
        AppDriver.device();
    }

    @Test
    public void theServersConfigIsAppliedAtTheStart() throws Exception {
        // Planted before openMain, because the config is asked for at start. The value is the
        // string "1", yet the preference is read as a Boolean defaulting to false, so the wait
        // ends only once the app has written true.
        server.data.configs.put("soda", Collections.singletonMap("openlocalCacheRecommendData", "1"));
        openMain();
        waitUntil("the preload switch is on", () ->
                Boolean.TRUE.equals(SharedPrefsUtils.getPref(app(), "needPreload", false)));
    }
}
