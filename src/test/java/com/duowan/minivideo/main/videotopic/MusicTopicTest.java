package com.duowan.minivideo.main.videotopic;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.data.core.ShenquProtocol;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.main.events.TopicListEventArgs;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;
import com.duowan.minivideo.smallvideov2.SmallVideoPlayerActivity;
import com.yy.mobile.yyprotocol.core.Uint64;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.device;
import static com.duowan.minivideo.AppDriver.nextStarted;
import static com.duowan.minivideo.AppDriver.open;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.pullUp;
import static com.duowan.minivideo.AppDriver.signIn;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A music's page (MusicTopicActivity, opened as the player's music label opens it): the music and
 * the videos that use it, from the replacement server; "use this music" downloads it and opens the
 * recorder with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class MusicTopicTest {

    private MainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        ReplacementServer server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
        // the music's file on the server (the sample names it without content)
        server.data.files.put("music-402.mp3", new byte[4096]);
        // four more videos with it (five in all): rows enough that its list scrolls
        for (int i = 1; i <= 4; i++) {
            ServerData.Video v = new ServerData.Video();
            v.id = 9400 + i;
            v.uid = 10002;
            v.title = "夜路 " + i;
            v.cover = "cover-2001.png";
            v.video = "video-2001.mp4";
            v.musicId = 402;
            v.time = 1700000000000L + i;
            server.data.videos.add(v);
        }
    }

    @Before
    public void start() throws Exception {
        device();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main = openMain();
    }

    @Test
    public void musicPageShowsTheMusicAndItsVideosAndUseOpensTheRecorder() throws Exception {
        // the player's music label: what the video says of its music (id, name, singer)
        MusicStoreInfoData label = new MusicStoreInfoData();
        label.id = 402;
        label.name = "夜路";
        label.singer = "Carol";
        NavigationUtils.startMusicTopic(main, label.name, label, 0, 0);
        MusicTopicActivity page = open(MusicTopicActivity.class, null);

        TextView name = page.findViewById(R.id.music_name);
        TextView singer = page.findViewById(R.id.music_singer);
        waitUntil("the music is shown", () -> "夜路".equals(name.getText().toString()));
        assertEquals("Carol", singer.getText().toString());
        HotVideoTopicFragment hot = (HotVideoTopicFragment) page.getSupportFragmentManager().getFragments().get(0);
        waitUntil("the videos using it are listed", () -> hot.getListView().getAdapter() != null
                && hot.getListView().getAdapter().getCount() > 0);
        assertEquals(5, hot.getListView().getAdapter().getCount());
        Screens.save(page, "music-topic-1");

        // a finger drags the page up: the header folds away and the list's last row ends above the bar
        pullUp(page.findViewById(R.id.fl_root));
        AbsListView list = hot.getListView();
        list.setSelection(list.getCount() - 1);
        int[] row = new int[2];
        int[] bar = new int[2];
        waitUntil("the last row ends above the bar", 50, () -> {
            View last = list.getChildAt(list.getChildCount() - 1);
            last.getLocationOnScreen(row);
            page.findViewById(R.id.bottom_bar).getLocationOnScreen(bar);
            return list.getLastVisiblePosition() == list.getCount() - 1 && row[1] + last.getHeight() <= bar[1];
        });
        Screens.save(page, "music-topic-2-end");

        // "use this music" (a tap well after the page opened: the bar ignores rapid taps)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.bottom_bar).performClick();
        MusicStoreInfoData chosen = nextStarted(RecordActivity.class).getParcelableExtra("music_info");
        assertNotNull(chosen);
        assertEquals(402, chosen.id);
        assertTrue(new File(chosen.musicPath).isFile());
    }

    @Test
    public void aTopicWithoutMusicOpensForASignedInUserAndItsCollectDoesNothing() throws Exception {
        signIn("alice", "alice123");
        // a topic's name alone, as a link opens this page: no music comes with it, nor from the server
        NavigationUtils.startMusicTopic(main, "城市夜景", null, 0, 0);
        MusicTopicActivity page = open(MusicTopicActivity.class, null);
        HotVideoTopicFragment hot = (HotVideoTopicFragment) page.getSupportFragmentManager().getFragments().get(0);
        // the clock moves on: a request made while the channel signs in again is sent 3 s later
        waitUntil("the topic's videos are listed", 100, () -> hot.getListView().getAdapter() != null
                && hot.getListView().getAdapter().getCount() > 0);

        // the list is laid below the header
        waitUntil("the list sits below the header", () -> page.findViewById(R.id.pager_anchor_info_tab).getTranslationY() > 0);

        page.findViewById(R.id.right_title_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
    }

    @Test
    public void aVideoWithoutAPlayCountIsListedWithoutOne() throws Exception {
        NavigationUtils.startMusicTopic(main, "夜路", null, 0, 0);
        MusicTopicActivity page = open(MusicTopicActivity.class, null);
        HotVideoTopicFragment hot = (HotVideoTopicFragment) page.getSupportFragmentManager().getFragments().get(0);
        LatestVideoTopicFragment latest = (LatestVideoTopicFragment) page.getSupportFragmentManager().getFragments().get(1);
        waitUntil("the videos using it are listed", () -> hot.getListView().getChildCount() > 0
                && latest.getListView().getChildCount() > 0);

        // a page of the hot, then of the latest videos, as the channel's reply posts it: its one
        // video comes without a play count
        ShenquProtocol.TinyVideoTopicMarshall video = new ShenquProtocol.TinyVideoTopicMarshall();
        video.resid = new Uint64(9401);
        for (int topicType = 1; topicType <= 2; topicType++) {
            EventBus.getDefault().post(new TopicListEventArgs(0, 402, "", "夜路", "Carol", 1, 1, 1, 1,
                    Collections.singletonList(video), topicType, "", 1, new HashMap<>()));
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (AbsListView list : new AbsListView[]{hot.getListView(), latest.getListView()}) {
            waitUntil("the page is laid out", () -> list.getChildCount() > 0);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.play_count)).getText().toString());
        }
    }

    @Test
    public void aRecreatedMusicPagePlaysItsVideosWithTheMusic() throws Exception {
        MusicStoreInfoData label = new MusicStoreInfoData();
        label.id = 402;
        label.name = "夜路";
        label.singer = "Carol";
        NavigationUtils.startMusicTopic(main, label.name, label, 0, 0);
        // the page made again from its saved state, as after a rotation
        MusicTopicActivity page = Robolectric.buildActivity(MusicTopicActivity.class, nextStarted(MusicTopicActivity.class))
                .setup().recreate().get();
        HotVideoTopicFragment hot = (HotVideoTopicFragment) page.getSupportFragmentManager().getFragments().get(0);
        LatestVideoTopicFragment latest = (LatestVideoTopicFragment) page.getSupportFragmentManager().getFragments().get(1);
        waitUntil("the videos using it are listed", () -> hot.getListView().getChildCount() > 0
                && latest.getListView().getChildCount() > 0);

        hot.getListView().getChildAt(0).performClick();
        Intent played = nextStarted(SmallVideoPlayerActivity.class);
        assertEquals(402, played.getLongExtra("EXTRA_MUSIC_ID", 0));
        assertEquals("Carol", played.getStringExtra("EXTRA_MUSIC_SINGER"));
        latest.getListView().getChildAt(0).performClick();
        assertEquals(402, nextStarted(SmallVideoPlayerActivity.class).getLongExtra("EXTRA_MUSIC_ID", 0));
    }
}
