/*
 * Robolectric tests that drive the main activity against a server started once for the class,
 * covering the following tab and the player's follow button. The static server is shared by every
 * test, and its data object is read and changed directly by them. Each test signs in or out, opens
 * the main screen, reads feed state straight from fragment fields and compares it with the
 * server's data. A user removed from the server is put back in a finally block so later tests see
 * the full user list.
 */
package com.duowan.minivideo.smallvideov2;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.login.LoginDialogFragment;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.home.HomeFragment;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.subview.UserInfoView;
import com.duowan.minivideo.subscribe.ISubscribeClient;
import com.duowan.minivideo.subscribe.SubscribeClientManager;
import com.duowan.minivideo.subscribe.SubscribeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.smallvideov2.FeedScreens.home;
import static com.duowan.minivideo.smallvideov2.FeedScreens.openMain;
import static com.duowan.minivideo.smallvideov2.FeedScreens.shownAt;
import static com.duowan.minivideo.smallvideov2.FeedScreens.signIn;
import static com.duowan.minivideo.smallvideov2.FeedScreens.waitForPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The following feed (the home's first tab) and following a video's author from the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class FollowTest {

    /**
     * Assigned once in server() and shared by all tests in the class; tests read and change its
     * data directly.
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
        // Runs after every test, failed ones included.
        FeedScreens.closeAndSettle();
    }

    @Test
    public void followingFeedSignedOutAsksToLogIn() throws Exception {
        // Null credentials leave the app signed out, which is the case this test needs.
        signIn(null, null);
        MainActivity main = openMain();
        HomeFragment home = home(main);
        main.findViewById(R.id.tv_home_tab_attention).performClick();
        SmallVideoAttentionFragment feed = home.attentionFragment;
        // The null check comes first so the condition can be polled before the view exists.
        waitUntil("the login prompt shows", () -> feed.exceptionView != null
                && feed.exceptionView.getVisibility() == View.VISIBLE);

        feed.exceptionView.performClick();
        // The instanceof check is also false on null, so the condition stays false until a
        // LoginDialogFragment is added under that tag.
        waitUntil("the login dialog shows", () -> main.getSupportFragmentManager()
                .findFragmentByTag("login_account") instanceof LoginDialogFragment);
    }

    @Test
    public void followingFeedSignedInShowsTheFollowedUsersVideos() throws Exception {
        long alice = signIn("alice", "alice123");
        MainActivity main = openMain();
        HomeFragment home = home(main);
        main.findViewById(R.id.tv_home_tab_attention).performClick();
        SmallVideoAttentionFragment feed = home.attentionFragment;

        // waitForPlaying returns the id of the video that plays; it is checked after the list
        // comparison.
        long playing = waitForPlaying(feed);
        List<Long> expected = new ArrayList<>();
        // The expected list keeps the server's feed order but only videos whose author alice
        // follows, e.g. a feed of videos 1, 2, 3 where only 2's author is followed gives [2].
        for (ServerData.Video v : server.data.feed()) {
            if (server.data.follows(alice, v.uid)) {
                expected.add(v.id);
            }
        }
        List<Long> shown = new ArrayList<>();
        for (SmallVideoPlayInfo info : feed.verticalSwitch.getData()) {
            shown.add(info.resId);
        }
        // Guards against an empty expected list, which would let the equality below pass even if
        // the feed showed nothing.
        assertFalse(expected.isEmpty());
        assertEquals(expected, shown);
        // The cast unboxes the Long; without it the call would be ambiguous between the long and
        // Object overloads of assertEquals.
        assertEquals((long) expected.get(0), playing);
    }

    @Test
    public void followingTheAuthorFromThePlayerIsKeptOnTheServer() throws Exception {
        long bob = signIn("bob", "bob123");
        MainActivity main = openMain();
        SmallVideoRecommendFragment feed = home(main).recommendFragment;
        waitForPlaying(feed);
        // The author comes from the play info the player holds, so the check follows whatever
        // video actually plays.
        long author = feed.getCurrentPlayInfo().ownerId;
        // Precondition: bob must not already follow this author, else the wait below would pass
        // without the click doing anything.
        assertFalse(server.data.follows(bob, author));
        View follow = feed.videoPlayView.userInfoView.findViewById(R.id.tv_follow);
        waitUntil("the follow button shows", () -> follow.getVisibility() == View.VISIBLE);
        shownAt(main, follow);

        // A CopyOnWriteArrayList lets the callback add while the wait reads, without a
        // ConcurrentModificationException.
        List<Long> followed = new CopyOnWriteArrayList<>();
        // Only onSubscribeResult matters here, and it records an author id only on success.
        ISubscribeClient client = new ISubscribeClient() {
            @Override public void onGetSubscribeList(long uid, List<SubscribeInfo> infoList, boolean isLastPage) { }
            @Override public void onSubscribeResult(long anchorUid, boolean success, String errorMsg) {
                if (success) followed.add(anchorUid);
            }
            @Override public void onUnSubscribeResult(long anchorUid, boolean success) { }
            @Override public void onQuerySubscribeNumResult(long anchorUid, long anchorNum) { }
        };
        // Registered before the click so the result is not missed, and unregistered in finally so
        // the listener does not outlive the test when a wait fails.
        SubscribeClientManager.register(client);
        try {
            follow.performClick();
            waitUntil("the server keeps the follow", () -> server.data.follows(bob, author));
            // Checks bob's full follow list as well as the follows query.
            assertTrue(server.data.following(bob).contains(author));
            // A registered ISubscribeClient hears the result too.
            waitUntil("the client hears the follow", () -> followed.contains(author));
        } finally {
            SubscribeClientManager.unregister(client);
        }
    }

    @Test
    public void followTappedBeforeThePlayInfoOrRefusedKeepsTheFollowButton() throws Exception {
        long bob = signIn("bob", "bob123");
        // The author of the server feed's first video, which the recommended feed plays first.
        ServerData.User author = server.data.user(server.data.feed().get(0).uid);
        // Unfollowed first so the follow button shows for this author whatever earlier tests did.
        server.data.unfollow(bob, author.uid);
        MainActivity main = openMain();
        SmallVideoRecommendFragment feed = home(main).recommendFragment;
        waitForPlaying(feed);
        // A UserInfoView never given a video; clicking its follow button must leave bob's follows
        // unchanged.
        UserInfoView unbound = new UserInfoView(main);
        unbound.setActivityContext(main);
        unbound.setActivityInteractor(feed);
        List<Long> following = server.data.following(bob);

        unbound.findViewById(R.id.tv_follow).performClick();
        // Lets queued work run before comparing, so a request sent by the click would already show
        // in the data.
        AppDriver.idle();
        assertEquals(following, server.data.following(bob));

        // The server refuses to follow an account that is gone, with no message.
        TextView follow = feed.videoPlayView.userInfoView.findViewById(R.id.tv_follow);
        waitUntil("the follow button shows", () -> follow.getVisibility() == View.VISIBLE);
        // The index is kept so the user goes back at the same place in the list.
        int at = server.data.users.indexOf(author);
        // Removal and re-adding hold server.data's monitor, so they do not interleave with other
        // code synchronized on the same object.
        synchronized (server.data) {
            server.data.users.remove(at);
        }
        try {
            follow.performClick();
            waitUntil("the failure is told", () -> "关注失败，请再试试".equals(AppDriver.toast()));
            // A deadline 2500 ms after the failure toast; a button that faded out by then would
            // fail the visibility check below.
            long faded = SystemClock.uptimeMillis() + 2500;
            waitUntil("the follow fade's time has passed", 10, () -> SystemClock.uptimeMillis() > faded);
            // After a refused follow the button must still be visible and still read the follow
            // string.
            assertEquals(View.VISIBLE, follow.getVisibility());
            assertEquals(main.getString(R.string.follow), follow.getText().toString());
        } finally {
            synchronized (server.data) {
                // Put back at its old index even if an assertion fails, since the server's data is
                // shared with the other tests.
                server.data.users.add(at, author);
            }
        }
    }
}
