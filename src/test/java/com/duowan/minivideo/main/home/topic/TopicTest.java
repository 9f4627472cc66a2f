/*
 * Checks the topic list tab on MainActivity and the topic page, TopicActivity, against topics and
 * videos the replacement server serves from the sample file. The server is started once per class
 * and kept in a static field so tests can change its data in place, while each test gets a new
 * device setup and main screen. Views are found by forcing a measure and layout of the whole
 * window at the configured screen size, idling the main looper, and then searching rows by their
 * text. RecyclerView only creates child views for laid-out positions, so this layout step is what
 * makes the rows findable.
 */
package com.duowan.minivideo.main.home.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.duowan.baseui.viewpager.MyFragmentPagerAdapter;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.data.bean.TopicTypeData;
import com.duowan.minivideo.data.bean.Video;
import com.duowan.minivideo.login.core.LoginCoreImpl;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.home.topic.adapter.TopicAdapter;
import com.duowan.minivideo.main.home.topic.adapter.VideoAdapter;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.SmallVideoPlayerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static com.duowan.minivideo.AppDriver.nextStarted;
import static com.duowan.minivideo.AppDriver.device;
import static com.duowan.minivideo.AppDriver.open;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.pullUp;
import static com.duowan.minivideo.AppDriver.signIn;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The topic list (home tab 2, TopicFragment) and a topic's page (TopicActivity with its two
 * TopicVideoFragment grids), read from the replacement server's sample topics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class TopicTest {

    /**
     * Static so that tests can add and remove entries in the data it serves, locking on
     * server.data while they do.
     */
    private static ReplacementServer server;
    private MainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Before
    public void start() throws Exception {
        device();
        main = openMain();
    }

    @Test
    public void topicTabShowsTheServersTopicsAndATapOpensOne() throws Exception {
        waitUntil("the home tabs are shown", () -> main.findViewById(R.id.tv_home_tab_topic) != null);
        main.findViewById(R.id.tv_home_tab_topic).performClick();

        // A one-element array lets the wait's lambda hand the found row back, since a lambda can't
        // assign a local; the wait also needs the second topic, so both rows are on screen before
        // continuing.
        View[] row = new View[1];
        waitUntil("the topic rows are shown", () -> (row[0] = rowWithText(main, R.id.rv_topic, "城市夜景")) != null
                && rowWithText(main, R.id.rv_topic, "宠物日常") != null);
        // the row's video strip holds the topic's videos (2001 and 2003)
        RecyclerView strip = row[0].findViewById(R.id.rv_video);
        assertEquals(2, strip.getAdapter().getItemCount());
        Screens.save(main, "topic-1-list");

        // Tapping the row's header area starts TopicActivity, and the topic name travels as the
        // topic_name extra.
        row[0].findViewById(R.id.rl_top).performClick();
        Intent opened = nextStarted(TopicActivity.class);
        assertEquals("城市夜景", opened.getStringExtra("topic_name"));
    }

    @Test
    public void signingOutReloadsTheTopicListFromTheFirstPage() throws Exception {
        // Signing in first makes the logout below a change from signed in to signed out.
        signIn("alice", "alice123");
        main.findViewById(R.id.tv_home_tab_topic).performClick();
        waitUntil("the topics are listed", () -> rowWithText(main, R.id.rv_topic, "城市夜景") != null);
        // The new topic is added only after the first load, so seeing it later shows that the list
        // was fetched again rather than kept.
        ServerData.Topic added = new ServerData.Topic();
        added.id = 399;
        added.name = "海边日落";
        synchronized (server.data) {
            server.data.topics.add(added);
        }
        try {
            LoginCoreImpl.getInstance().logout();
            RecyclerView list = main.findViewById(R.id.rv_topic);
            waitUntil("the list is reloaded with the new topic", () -> {
                // Reads the adapter's items rather than laid-out rows, so the topic counts even if
                // it sits past the visible part of the list.
                for (TopicTypeData row : ((TopicAdapter) list.getAdapter()).items) {
                    if (row.data != null && row.data.topicInfo != null && "海边日落".equals(row.data.topicInfo.name)) {
                        return true;
                    }
                }
                return false;
            });
        } finally {
            // Runs even when the wait fails, so later tests in the class see the sample topics
            // unchanged.
            synchronized (server.data) {
                server.data.topics.remove(added);
            }
        }
    }

    @Test
    public void topicPageShowsTheTopicAndItsVideosAndATapPlaysOne() throws Exception {
        TopicActivity topic = openTopic("城市夜景");
        TextView desc = topic.findViewById(R.id.tv_desc);
        // The description arrives only after the page has loaded from the server.
        waitUntil("the description is shown", () -> "晚上的城市".equals(desc.getText().toString()));
        RecyclerView grid = grid(topic);
        waitUntil("the grid holds the topic's videos", () -> grid.getAdapter().getItemCount() == 2);
        assertEquals("2", ((TextView) topic.findViewById(R.id.tv_count)).getText().toString());
        Screens.save(topic, "topic-2-page");

        // Layout has to run before findViewByPosition, which only returns views that are attached.
        layout(topic);
        View first = grid.getLayoutManager().findViewByPosition(0);
        first.performClick();
        SmallVideoPlayInfo played = (SmallVideoPlayInfo) nextStarted(SmallVideoPlayerActivity.class)
                .getSerializableExtra("EXTRA_CURRENT_VIDEO");
        Video shown = ((VideoAdapter) grid.getAdapter()).items.get(0);
        // The started player must get the resid of the grid's first item; the topic's two videos
        // are 2001 and 2003, and either may be first.
        assertEquals(shown.resid, played.resId);
        assertTrue(played.resId == 2001 || played.resId == 2003);
    }

    @Test
    public void topicPageLoadsTheNextPageAtTheEnd() throws Exception {
        // 25 more videos on topic 302: a full first page of 21, then the last 5 (with 2002)
        for (int i = 0; i < 25; i++) {
            ServerData.Video v = new ServerData.Video();
            // Ids 9100 to 9124 on topic 302, each with a distinct time taken from i.
            v.id = 9100 + i;
            v.uid = 10001;
            v.topicId = 302;
            v.cover = "cover-2002.png";
            v.video = "video-2002.mp4";
            v.time = 1700002000000L + i;
            synchronized (server.data) {
                server.data.videos.add(v);
            }
        }
        TopicActivity topic = openTopic("宠物日常");
        RecyclerView grid = grid(topic);
        // A full first page holds 21, so the second page must bring the remaining 26 - 21 = 5.
        waitUntil("the first page is shown", () -> grid.getAdapter().getItemCount() == 21);

        layout(topic);
        // Scrolling to position 20, the last one loaded, between two layouts brings the end of the
        // grid on screen before the pull on its parent asks for more.
        grid.scrollToPosition(20);
        layout(topic);
        pullUp((View) grid.getParent());
        // 21 + 5 = 26 once the second page is appended.
        waitUntil("the second page is added", () -> grid.getAdapter().getItemCount() == 26);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The topic's page as a tap on its row opens it.
     */
    private TopicActivity openTopic(String name) throws Exception {
        // openTopicPage starts the page from main; open then returns the TopicActivity it started.
        NavigationUtils.openTopicPage(main, name, 2, -1);
        return open(TopicActivity.class, null);
    }

    /**
     * The grid of the tab on screen (hot videos first).
     */
    private static RecyclerView grid(TopicActivity topic) throws Exception {
        android.support.v4.view.ViewPager pager = topic.findViewById(R.id.viewpager);
        RecyclerView[] found = new RecyclerView[1];
        // The fragment comes from the pager's adapter at the current item; its view and the grid's
        // adapter appear only after the fragment is created, so the search is polled.
        waitUntil("the grid exists", () -> {
            TopicVideoFragment page = (TopicVideoFragment) ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            if (page.getView() == null) {
                return false;
            }
            found[0] = page.getView().findViewById(R.id.rv_video);
            return found[0] != null && found[0].getAdapter() != null;
        });
        return found[0];
    }

    /**
     * Measures and lays out the decor view at exactly the display size, then idles the main looper
     * so that posted work such as adapter updates runs; without this RecyclerView holds no child
     * rows.
     */
    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row of the list that shows the text, or null.
     */
    private static View rowWithText(Activity activity, int listId, String text) {
        // Lays out first so rows for the current data exist; returns null while the list isn't
        // inflated yet, which lets it sit inside a wait.
        layout(activity);
        RecyclerView list = activity.findViewById(listId);
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (holdsText(row, text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Depth-first check of a view and all its descendants for a TextView whose whole text equals
     * the given text; partial matches don't count.
     */
    private static boolean holdsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (holdsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
