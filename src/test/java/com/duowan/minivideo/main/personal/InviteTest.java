/*
 * Drives alice's path from the Me tab through the invite page to the contacts page against a
 * replacement server that is seeded once for the class. The test then checks the list rows, which
 * of her messages were marked read, and that a follow button changes the server's follow state.
 * The server and the messages added in setup are shared by every test in the class and stopped
 * only after all of them.
 */
package com.duowan.minivideo.main.personal;

import android.view.View;
import android.widget.TextView;

import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.invite.CommunicateActivity;
import com.duowan.minivideo.main.personal.invite.InviteActivity;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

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

/**
 * Invite from the Me tab, then the contacts page: the contacts who joined (the server's messages of
 * that kind, read once listed), each with a follow button showing whether she follows them; the
 * button changes the server's follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class InviteTest {

    /**
     * Shared by all tests in the class: set in server(), stopped in stopServer(), so no test gets
     * a fresh copy of its data.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        // Started once from the sample data; the messages below are added to this same data before
        // any test runs.
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
        // bob and carol, in alice's contacts, joined; carol has also commented and followed her
        ServerData data = server.data;
        long alice = data.userByAccount("alice").uid;
        long bob = data.userByAccount("bob").uid;
        long carol = data.userByAccount("carol").uid;
        // Type 0 with a target of 0 is the contact-joined kind; the test later expects exactly
        // these to be read and expects carol above bob in the list.
        data.addMessage(bob, alice, 0, "你的通讯录好友加入了", 0);
        data.addMessage(carol, alice, 0, "你的通讯录好友加入了", 0);
        // The last argument is the id of alice's first video, so the sample data must give her at
        // least one. The comment (type 1) and the follow (type 2) must stay unread after the
        // contacts page opens.
        data.addMessage(carol, alice, 1, "评论了你的作品：好看", data.videosOf(alice).get(0).id);
        data.addMessage(carol, alice, 2, "关注了你", 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void contactsListShowsTheContactsWhoJoinedWithFollowButtons() throws Exception {
        device();
        signIn("alice", "alice123");
        ServerData.User alice = server.data.userByAccount("alice");
        ServerData.User bob = server.data.userByAccount("bob");
        ServerData.User carol = server.data.userByAccount("carol");
        MainActivity main = openMain();
        tap(main.findViewById(R.id.ll_personal));
        MeFragment me = fragment(main.getSupportFragmentManager().getFragments(), MeFragment.class);
        // The invite entry is tapped only after the Me tab shows her nick, so the tab's view
        // exists and holds her profile.
        waitUntil("the Me tab is shown", () -> alice.nick.equals(text(me.getView(), R.id.tv_username)));

        tap(me.getView().findViewById(R.id.ll_invite));
        InviteActivity invite = open(InviteActivity.class, null);
        Screens.save(invite, "invite");
        tap(invite.findViewById(R.id.ll_communicate));
        CommunicateActivity contacts = open(CommunicateActivity.class, null);

        // the newest first: carol, not followed, then bob, followed
        View list = contacts.findViewById(R.id.rv_list);
        // All four conditions sit in one wait so it retries until the rows and both follow states
        // are loaded together. Row 0 must be carol with the follow label and row 1 bob with the
        // followed label.
        waitUntil("the list shows the two who joined", () -> all(list, R.id.tv_title).size() == 2
                && carol.nick.equals(rowText(list, 0, R.id.tv_title)) && bob.nick.equals(rowText(list, 1, R.id.tv_title))
                && contacts.getString(R.string.bt_follow).equals(rowText(list, 0, R.id.tv_follow))
                && contacts.getString(R.string.bt_followed).equals(rowText(list, 1, R.id.tv_follow)));
        Screens.save(contacts, "invite-contacts");
        // Runs once the list is shown. Every message to alice must now be read if its type is 0
        // and unread otherwise, so listing the contacts marks only the contact-joined messages.
        for (ServerData.Message m : server.data.messages) {
            if (m.toUid == alice.uid) {
                assertEquals("only the contacts' messages are read", m.type == 0, m.read);
            }
        }

        // Row 1 is bob, whom she follows, so the tap unfollows him. The label is awaited first,
        // then the server's follow state is read directly.
        tap(all(list, R.id.tv_follow).get(1));
        waitUntil("the button shows she no longer follows him", () ->
                contacts.getString(R.string.bt_follow).equals(rowText(list, 1, R.id.tv_follow)));
        assertFalse(server.data.follows(alice.uid, bob.uid));
    }

    /**
     * Returns the text of the row-th view with this id inside list, relying on all() to return
     * them in row order; it fails if there are fewer than row+1 such views.
     */
    private static String rowText(View list, int row, int id) {
        return ((TextView) all(list, id).get(row)).getText().toString();
    }
}
