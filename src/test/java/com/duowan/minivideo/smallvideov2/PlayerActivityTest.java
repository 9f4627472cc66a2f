/*
 * Opens the grid player through the same navigation call the grids use and checks that it plays
 * the given video, lays out its overlay, and recovers through the retry mark from a missing local
 * file or a missing server copy. openPlayer fires the navigation call and takes the activity it
 * started. It then waits for that activity's SmallVideoPlayerVPFragment and returns the host's
 * player fragment, which every test then drives. The server is started once for the class. The
 * test that takes a video's bytes off the server puts them back once it has seen the retry mark.
 */
package com.duowan.minivideo.smallvideov2;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.R;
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

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.tapShown;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.smallvideov2.FeedScreens.open;
import static com.duowan.minivideo.smallvideov2.FeedScreens.shownAt;
import static com.duowan.minivideo.smallvideov2.FeedScreens.waitForPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The grid player (SmallVideoPlayerActivity), opened the way the grids open it
 * (NavigationUtils.playShortVideoWithInfo): it plays the video it is given, and a video whose
 * file went, or that the server no longer has, again at a tap on its retry mark.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PlayerActivityTest {

    /**
     * One server for the class; server.data is the same object in every test.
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
    public void playsTheVideoItIsGiven() throws Exception {
        ServerData.Video video = server.data.video(2002);
        // fileUrl gives the address under which the replacement server serves the video's file,
        // and the player must end up playing exactly that.
        String url = server.fileUrl(video.video);
        SmallVideoPlayerFragment player = openPlayer(video, url);
        SmallVideoPlayerActivity page = (SmallVideoPlayerActivity) player.getActivity();
        // The resId that waitForPlaying reports must be the id passed to the navigation call.
        assertEquals(video.id, waitForPlaying(player));
        assertTrue(player.playerManager.getVideoPlayUrl().equals(url));

        // the page shows the video's data over it, and the music's disc stays a control
        ServerData.Music music = server.data.music(video.musicId);
        TextView name = player.videoPlayView.findViewById(R.id.tv_name);
        TextView title = player.videoPlayView.findViewById(R.id.tv_desc);
        TextView label = player.videoPlayView.findViewById(R.id.tv_music);
        // All three texts must match at once before the wait ends; the music label is the name, a
        // spaced dash and the singer, so name A and singer B read "A - B".
        waitUntil("the video's data is shown", () -> server.data.user(video.uid).nick.equals(name.getText().toString())
                && video.title.equals(title.getText().toString())
                && (music.name + " - " + music.singer).equals(label.getText().toString()));
        Screens.save(page, "player-1-from-grid");
        // Each overlay control, including the music disc (fl_music) and the cover, must be on
        // screen in the page.
        for (int id : new int[]{R.id.tv_name, R.id.tv_desc, R.id.tv_music, R.id.img_like, R.id.img_comment,
                R.id.img_share, R.id.fl_music, R.id.img_cover}) {
            shownAt(page, player.videoPlayView.findViewById(id));
        }
    }

    @Test
    public void aVideoFileGoneShowsTheRetryMarkAndATapPlaysItAgain() throws Exception {
        ServerData.Video video = server.data.video(2002);
        // The video is copied into the app's files directory and played by local path, so the test
        // can delete and restore the file itself.
        File file = new File(app().getFilesDir(), video.video);
        // files.get on the server's data supplies the exact bytes the server would serve.
        Files.write(file.toPath(), server.data.files.get(video.video));
        SmallVideoPlayerFragment player = openPlayer(video, file.getPath());
        SmallVideoPlayerActivity page = (SmallVideoPlayerActivity) player.getActivity();
        SmallVideoPlayView view = player.videoPlayView;
        waitForPlaying(player);

        // a tap pauses it; the file goes; a tap to play on finds it gone
        tapShown(view);
        // Pausing first means the deletion below is met when play resumes, which is the case the
        // retry mark has to cover.
        waitUntil("the video is paused", 100, () -> !player.isPlayerPlaying());
        // Asserting on delete makes sure the file really went; a false return would leave the
        // player with its file and the rest of the test would prove nothing.
        assertTrue(file.delete());
        // This second tap asks to play on over the missing file.
        tapShown(view);
        waitUntil("the retry mark shows", 100, view::isRetryVisible);
        Screens.save(page, "player-2-retry");
        TextView text = view.findViewById(R.id.tv_play_retry);
        // The mark's text carries a line break between its two lines, and the comparison needs it
        // exactly.
        assertEquals("视频加载失败\n点击重试", text.getText().toString());
        Rect mark = shownAt(page, text);
        // The icon's bottom edge at or above the text's top edge means the icon sits over the
        // text.
        assertTrue(shownAt(page, view.findViewById(R.id.iv_play_retry)).bottom <= mark.top);

        // with the file back, a tap on the mark plays the video again and the mark goes
        Files.write(file.toPath(), server.data.files.get(video.video));
        // The tap goes to the mark's text, with the file already written back in place.
        tapShown(text);
        waitUntil("the video plays again", 100, player::isPlayerPlaying);
        // Once it is playing again, both the text and the icon of the mark must be hidden.
        assertFalse(text.isShown());
        assertFalse(view.findViewById(R.id.iv_play_retry).isShown());
    }

    @Test
    public void aVideoTheServerNoLongerHasKeepsTheRetryMarkUntilATapPlaysIt() throws Exception {
        ServerData.Video video = server.data.video(2003);
        // remove returns the bytes it takes out, which are kept so they can be put back; from here
        // server.data.files has no entry for the video's url.
        byte[] bytes = server.data.files.remove(video.video);
        SmallVideoPlayerFragment player = openPlayer(video, server.fileUrl(video.video));
        SmallVideoPlayView view = player.videoPlayView;
        waitUntil("the retry mark shows", 100, view::isRetryVisible);
        // For two seconds of wall time, the main looper's clock is pushed on 100 ms at a time and
        // the mark is checked after each step, so a delayed task that would hide it or retry on
        // its own gets its chance to run and fail the test.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue("the retry mark stays", view.isRetryVisible());
        }

        // The bytes go back before the tap, so the fetch the tap starts can succeed.
        server.data.files.put(video.video, bytes);
        tapShown(view.findViewById(R.id.tv_play_retry));
        waitUntil("the video plays", 100, player::isPlayerPlaying);
        // isRetryVisible must be false once the video plays.
        assertFalse(view.isRetryVisible());
    }

    /**
     * The grid player opened for the video with the given url, the way the grids open it.
     */
    private static SmallVideoPlayerFragment openPlayer(ServerData.Video video, String url) throws Exception {
        // The video's id, the url to play and the cover's server url go into the same navigation
        // call the grids make.
        NavigationUtils.playShortVideoWithInfo(app(), video.id, url, "", 16 / 9f, null,
                server.fileUrl(video.cover), null, video.uid, 20, 0, 0L, 0, "", "", "");
        // open returns the SmallVideoPlayerActivity that the navigation call started.
        SmallVideoPlayerActivity page = (SmallVideoPlayerActivity) open(SmallVideoPlayerActivity.class, null);
        // A one-slot array lets the lambda below hand the found fragment out, because a captured
        // local has to be effectively final.
        final SmallVideoPlayerVPFragment[] host = new SmallVideoPlayerVPFragment[1];
        waitUntil("the player page is there", () -> {
            // Each poll scans the whole fragment list and keeps the last
            // SmallVideoPlayerVPFragment it finds; the wait ends once one has been found.
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof SmallVideoPlayerVPFragment) {
                    host[0] = (SmallVideoPlayerVPFragment) f;
                }
            }
            return host[0] != null;
        });
        // The player fragment is taken from its host, so callers drive the same fragment the page
        // shows.
        return host[0].playerFragment;
    }
}
