package com.duowan.minivideo.main.personal;

import android.view.View;
import android.widget.TextView;

import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.Screens;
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
import java.util.List;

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
 * Invite from the Me tab, then the contacts page: the users of the server's messages, each with a
 * follow button showing whether she follows them; the button changes the server's follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class InviteTest {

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
    public void contactsListShowsTheUsersWithFollowButtons() throws Exception {
        device();
        signIn("alice", "alice123");
        ServerData.User alice = server.data.userByAccount("alice");
        ServerData.User bob = server.data.userByAccount("bob");
        MainActivity main = openMain();
        tap(main.findViewById(R.id.ll_personal));
        MeFragment me = fragment(main.getSupportFragmentManager().getFragments(), MeFragment.class);
        waitUntil("the Me tab is shown", () -> alice.nick.equals(text(me.getView(), R.id.tv_username)));

        tap(me.getView().findViewById(R.id.ll_invite));
        InviteActivity invite = open(InviteActivity.class, null);
        Screens.save(invite, "invite");
        tap(invite.findViewById(R.id.ll_communicate));
        CommunicateActivity contacts = open(CommunicateActivity.class, null);

        View list = contacts.findViewById(R.id.rv_list);
        waitUntil("the list shows bob, followed", () -> all(list, R.id.tv_title).size() == 1
                && bob.nick.equals(((TextView) all(list, R.id.tv_title).get(0)).getText().toString())
                && contacts.getString(R.string.bt_followed).equals(followButton(list).getText().toString()));
        Screens.save(contacts, "invite-contacts");

        tap(followButton(list));
        waitUntil("the button shows she no longer follows him", () ->
                contacts.getString(R.string.bt_follow).equals(followButton(list).getText().toString()));
        assertFalse(server.data.follows(alice.uid, bob.uid));
    }

    private static TextView followButton(View list) {
        List<View> buttons = all(list, R.id.tv_follow);
        assertEquals(1, buttons.size());
        return (TextView) buttons.get(0);
    }
}
