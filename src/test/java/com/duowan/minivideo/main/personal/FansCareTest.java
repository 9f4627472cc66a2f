/*
 * Checks the Me tab's fans and follows lists against the replacement server's data for alice. It
 * follows carol from the fans list and unfollows bob from the follows list, each time through the
 * user's own page. After each change it checks the server's follow state, the page's button and
 * fans count, and the counts shown on the Me tab once the main screen resumes. The helpers find
 * rows by their row ids and compare the nicknames shown with the nicknames of the server's user
 * ids.
 */
package com.duowan.minivideo.main.personal;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.duowan.minivideo.AppDriver.device;
import static com.duowan.minivideo.AppDriver.open;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.signIn;
import static com.duowan.minivideo.AppDriver.tap;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.main.personal.Views.all;
import static com.duowan.minivideo.main.personal.Views.fragment;
import static com.duowan.minivideo.main.personal.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The fans and follows lists of the Me tab, as the server has them; following from the fans list
 * and unfollowing from the follows list (each through the user's page the list opens) change the
 * server's follows and the counts shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class FansCareTest {

    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void listsShowTheServersFollowsAndFollowingChangesThem() throws Exception {
        device();
        signIn("alice", "alice123");
        ServerData.User alice = server.data.userByAccount("alice");
        ServerData.User bob = server.data.userByAccount("bob");
        ServerData.User carol = server.data.userByAccount("carol");
        MainActivity main = openMain();
        tap(main.findViewById(R.id.ll_personal));
        MeFragment me = fragment(main.getSupportFragmentManager().getFragments(), MeFragment.class);
        // The Me tab counts as shown once it displays alice's nickname from the server's data.
        waitUntil("the Me tab is shown", () -> alice.nick.equals(text(me.getView(), R.id.tv_username)));

        // her fans: carol, who alice does not follow yet; following her from her page
        tap(me.getView().findViewById(R.id.ll_fans));
        FansActivity fans = open(FansActivity.class, null);
        // The fans list is compared with equals, so the order of the rows must match the server's
        // order.
        waitUntil("her fans are listed", () -> names(fans, R.id.xr_fans).equals(nicks(server.data.fans(alice.uid))));
        Screens.save(fans, "fans-list");
        assertFalse(server.data.follows(alice.uid, carol.uid));
        follow(fans, R.id.xr_fans, carol, true);
        assertTrue(server.data.follows(alice.uid, carol.uid));
        assertCounts(main, me, alice);

        // her follows, now bob and carol; unfollowing bob from his page
        tap(me.getView().findViewById(R.id.ll_attention));
        UserCareActivity care = open(UserCareActivity.class, null);
        // The follows list is checked only by its size and by containsAll, so the order of the
        // rows does not matter there.
        waitUntil("her follows are listed", () -> names(care, R.id.xr_subscribe).size() == 2
                && names(care, R.id.xr_subscribe).containsAll(nicks(server.data.following(alice.uid))));
        Screens.save(care, "care-list");
        follow(care, R.id.xr_subscribe, bob, false);
        assertFalse(server.data.follows(alice.uid, bob.uid));

        assertCounts(main, me, alice);
    }

    /**
     * Back on the Me tab (the main screen resumes), her counts are the server's.
     */
    private static void assertCounts(MainActivity main, MeFragment me, ServerData.User user) throws Exception {
        // Pausing and resuming the main screen is what makes the Me tab load its counts again.
        getInstrumentation().callActivityOnPause(main);
        getInstrumentation().callActivityOnResume(main);
        waitUntil("the Me tab shows the counts", () ->
                String.valueOf(server.data.following(user.uid).size()).equals(text(me.getView(), R.id.tv_attention_num))
                        && String.valueOf(server.data.fans(user.uid).size()).equals(text(me.getView(), R.id.tv_fans_num)));
    }

    /**
     * Taps the user's row, then on the page it opens the follow button, which must show the state
     * before; the button and the user's fans count then show the server's new state.
     */
    private static void follow(Activity list, int listId, ServerData.User user, boolean follow) throws Exception {
        for (View row : rows(list, listId)) {
            // The loop clicks every row whose name matches, and it does not stop at the first
            // match.
            if (user.nick.equals(text(row, R.id.tv_name))) {
                row.performClick();
            }
        }
        PersonalActivity page = open(PersonalActivity.class, null);
        View root = page.getWindow().getDecorView();
        TextView button = root.findViewById(R.id.iv_subscribe);
        // The button's text has to be the before state first, so a click that lands before the
        // page has loaded cannot pass the check.
        String before = page.getString(follow ? R.string.bt_follow : R.string.bt_followed);
        String after = page.getString(follow ? R.string.bt_followed : R.string.bt_follow);
        waitUntil("the page shows " + before, () -> before.contentEquals(button.getText())
                && String.valueOf(server.data.fans(user.uid).size()).equals(text(root, R.id.tv_fans_num)));
        tap(button);
        waitUntil("the page shows " + after, () -> after.contentEquals(button.getText())
                && String.valueOf(server.data.fans(user.uid).size()).equals(text(root, R.id.tv_fans_num)));
        // Following leaves the user with exactly one fan and unfollowing leaves none, which holds
        // for carol and bob in the sample data.
        assertEquals(String.valueOf(follow ? 1 : 0), text(root, R.id.tv_fans_num));
    }

    private static List<View> rows(Activity activity, int listId) {
        // The fans list and the follows list use different row ids, so rows of both kinds are
        // gathered and the same helper works for either list.
        List<View> rows = all(activity.findViewById(listId), R.id.ll_fans);
        rows.addAll(all(activity.findViewById(listId), R.id.ll_subscribe));
        return rows;
    }

    private static List<String> names(Activity activity, int listId) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity, listId)) {
            names.add(text(row, R.id.tv_name));
        }
        return names;
    }

    /**
     * Maps each user id to that user's nickname on the server, keeping the order of the ids.
     */
    private static List<String> nicks(List<Long> uids) {
        List<String> nicks = new ArrayList<>();
        for (long uid : uids) {
            nicks.add(server.data.user(uid).nick);
        }
        return nicks;
    }
}
