/*
 * Robolectric tests of the recommended feed on the main screen, checked against the server's data.
 * They cover the order of videos shown, which one plays and from which URL, where the author
 * block, title and side controls sit on screen, and what a swipe up or left leads to. A further
 * test covers a new list that arrives during a swipe. The server is started once for the class and
 * shared; each test opens the main activity, waits for a video to play and then reads fragment
 * fields directly.
 */
package com.duowan.minivideo.smallvideov2;

import android.graphics.Rect;
import android.os.Looper;
import android.widget.TextView;

import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.PersonalFragment;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.smallvideov2.FeedScreens.home;
import static com.duowan.minivideo.smallvideov2.FeedScreens.openMain;
import static com.duowan.minivideo.smallvideov2.FeedScreens.shownAt;
import static com.duowan.minivideo.smallvideov2.FeedScreens.swipeLeft;
import static com.duowan.minivideo.smallvideov2.FeedScreens.swipeUp;
import static com.duowan.minivideo.smallvideov2.FeedScreens.waitForPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recommended feed of the main screen's feed tab: the server's videos, newest first, the
 * current one played; a swipe up plays the next, a swipe left opens its author's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class RecommendFeedTest {

    /**
     * Assigned once in server() and shared by all tests in the class.
     */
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
    public void feedShowsTheServersVideosAndPlaysTheFirst() throws Exception {
        MainActivity main = openMain();
        SmallVideoRecommendFragment feed = home(main).recommendFragment;

        // The server's feed order is the expected order of the vertical switcher's data.
        long playing = waitForPlaying(feed);
        List<Long> expected = new ArrayList<>();
        for (ServerData.Video v : server.data.feed()) {
            expected.add(v.id);
        }
        List<Long> shown = new ArrayList<>();
        for (SmallVideoPlayInfo info : feed.verticalSwitch.getData()) {
            shown.add(info.resId);
        }
        assertEquals(expected, shown);
        assertEquals((long) expected.get(0), playing);
        // The player's URL only has to end with the video's path from the server, so any base
        // address in front of it passes.
        assertTrue(feed.playerManager.getVideoPlayUrl().endsWith(server.data.video(playing).video));

        // the author, the title and the side panel stand over the video's lower part
        ServerData.Video video = server.data.video(playing);
        TextView name = feed.videoPlayView.findViewById(R.id.tv_name);
        waitUntil("the author is shown", () -> server.data.user(video.uid).nick.equals(name.getText().toString()));
        // Saved only after the author's name is set, so the picture shows the filled-in panel.
        Screens.save(main, "feed-1-recommend");
        // Display size in pixels; the position checks below use fractions of it, e.g. this 360x640
        // dp hdpi config gives 540x960 px, so the author block must start below 480 px.
        int width = main.getResources().getDisplayMetrics().widthPixels;
        int height = main.getResources().getDisplayMetrics().heightPixels;
        // The tab title's rectangle gives the bottom edge that the author block must lie beneath.
        Rect tabs = shownAt(main, main.findViewById(R.id.tv_home_tab_recommend));
        Rect author = shownAt(main, feed.videoPlayView.findViewById(R.id.ll_user));
        assertTrue(author.contains(shownAt(main, name)));
        assertTrue(author.contains(shownAt(main, feed.videoPlayView.findViewById(R.id.img_avatar))));
        // The author block must start in the lower half of the screen and below the tab title.
        assertTrue(author.top > height / 2 && author.top > tabs.bottom);
        shownAt(main, feed.videoPlayView.findViewById(R.id.tv_follow));
        TextView title = feed.videoPlayView.findViewById(R.id.tv_desc);
        assertEquals(video.title, title.getText().toString());
        // The title starts at or below the author block's bottom edge.
        assertTrue(shownAt(main, title).top >= author.bottom);
        // Each of like, comment and share must start right of two thirds of the width and below a
        // third of the height: at 540x960 px, left over 360 px and top over 320 px.
        for (int id : new int[]{R.id.img_like, R.id.img_comment, R.id.img_share}) {
            Rect control = shownAt(main, feed.videoPlayView.findViewById(id));
            assertTrue(control.left > width * 2 / 3 && control.top > height / 3);
        }

        // a swipe left opens the author's page, and the tab bar steps aside
        swipeLeft(main);
        // The author's page belongs to the SmallVideoVPFragment that is the home fragment's
        // parent.
        PersonalFragment page = ((SmallVideoVPFragment) home(main).getParentFragment()).personalFragment;
        // The page's view is checked for null before its username view; the name must be shown and
        // equal the playing video's author's nick.
        waitUntil("the author's page shows", 100, () -> page.getView() != null
                && page.getView().findViewById(R.id.tv_username).isShown() && server.data.user(video.uid).nick
                .equals(((TextView) page.getView().findViewById(R.id.tv_username)).getText().toString()));
        Screens.save(main, "feed-2-author-page");
        // The tab bar container must be hidden once the author's page is up.
        assertFalse(main.findViewById(R.id.fl_tab).isShown());
    }

    @Test
    public void swipeUpPlaysTheNextVideo() throws Exception {
        MainActivity main = openMain();
        SmallVideoRecommendFragment feed = home(main).recommendFragment;
        long first = waitForPlaying(feed);
        // The server feed's second entry is the one the swipe must reach.
        long second = server.data.feed().get(1).id;

        swipeUp(main);
        // Both the play info and the player state are checked, so the wait also covers playback of
        // the new video.
        waitUntil("the next video plays", () -> feed.getCurrentPlayInfo().resId == second && feed.isPlayerPlaying());
        // Guards against a feed whose first two ids match, where the wait would pass without any
        // move.
        assertTrue(first != second);
        assertTrue(feed.playerManager.getVideoPlayUrl().endsWith(server.data.video(second).video));

        // its music is named over the video
        ServerData.Music music = server.data.music(server.data.video(second).musicId);
        TextView label = feed.videoPlayView.findViewById(R.id.tv_music);
        // The label joins name and singer with " - ", e.g. name A and singer B read "A - B".
        assertEquals(music.name + " - " + music.singer, label.getText().toString());
        shownAt(main, label);
    }

    @Test
    public void aNewListWhileASwipeSlidesShowsItsFirstVideo() throws Exception {
        MainActivity main = openMain();
        SmallVideoRecommendFragment feed = home(main).recommendFragment;
        waitForPlaying(feed);
        // A copy of the current list in reverse order, so its first entry is the old last one.
        List<SmallVideoPlayInfo> fresh = new ArrayList<>(feed.verticalSwitch.getData());
        Collections.reverse(fresh);

        // the list comes again while the pages still slide to the next video: its first is played and shown
        swipeUp(main);
        // Called right after the swipe starts, while the pages still slide, which is the case
        // under test.
        feed.showVideoList(fresh);
        // Advances the main looper's clock by 500 ms so tasks posted in that span, such as the
        // slide, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil("the new first video plays", () -> feed.getCurrentPlayInfo().resId == fresh.get(0).resId
                && feed.isPlayerPlaying());
        shownAt(main, feed.videoPlayView.findViewById(R.id.tv_desc));
    }
}
