package com.duowan.minivideo.smallvideov2;

import android.support.v4.app.Fragment;

import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.smallvideov2.FeedScreens.open;
import static com.duowan.minivideo.smallvideov2.FeedScreens.waitForPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The grid player (SmallVideoPlayerActivity), opened the way the grids open it
 * (NavigationUtils.playShortVideoWithInfo): it plays the video it is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PlayerActivityTest {

    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = FeedScreens.startServer();
    }

    @Before
    public void device() throws Exception {
        FeedScreens.device();
    }

    @After
    public void closePages() throws Exception {
        FeedScreens.closeAndSettle();
    }

    @Test
    public void playsTheVideoItIsGiven() throws Exception {
        ServerData.Video video = server.data.video(2002);
        String url = server.fileUrl(video.video);
        NavigationUtils.playShortVideoWithInfo(app(), video.id, url, "", 16 / 9f, null,
                server.fileUrl(video.cover), null, video.uid, 20, 0, 0L, 0, "", "", "");
        SmallVideoPlayerActivity page = (SmallVideoPlayerActivity) open(SmallVideoPlayerActivity.class, null);

        final SmallVideoPlayerVPFragment[] host = new SmallVideoPlayerVPFragment[1];
        waitUntil("the player page is there", () -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof SmallVideoPlayerVPFragment) {
                    host[0] = (SmallVideoPlayerVPFragment) f;
                }
            }
            return host[0] != null;
        });
        SmallVideoPlayerFragment player = host[0].playerFragment;
        assertEquals(video.id, waitForPlaying(player));
        assertTrue(player.playerManager.getVideoPlayUrl().equals(url));
    }
}
