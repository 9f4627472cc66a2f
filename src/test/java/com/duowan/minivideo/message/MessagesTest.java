/*
 * Robolectric tests of the message center against the replacement server, which is published for
 * the class and stopped after it. The first test signs in and adds a notice from another user to
 * the server's data. It checks that the center lists the notice under the sender's nick, then
 * opens the likes list and matches its titles to the server's like messages, which must then be
 * marked read. The second test makes a follow through the presenter as one user, then signs in as
 * the followed user and checks that the follow shows with its red point. texts reads the rows
 * through Views.
 */
package com.duowan.minivideo.message;

import android.content.Intent;
import android.view.View;

import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;
import com.duowan.minivideo.smallvideoplayv2.userinfo.UserInfoPresenter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.duowan.minivideo.AppDriver.device;
import static com.duowan.minivideo.AppDriver.open;
import static com.duowan.minivideo.AppDriver.signIn;
import static com.duowan.minivideo.AppDriver.tap;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.main.personal.Views.all;
import static com.duowan.minivideo.main.personal.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The message center lists the server's notices to the signed-in user; its likes entry opens the
 * list of the server's like messages, which are then read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class MessagesTest {

    /**
     * Message type codes, as the server's data takes them in addMessage and messagesTo.
     */
    private static final int NOTICE = 5;
    private static final int LIKE = 4;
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
    public void messageCenterAndItsLikesListTheServersMessages() throws Exception {
        device();
        signIn("alice", "alice123");
        ServerData.User alice = server.data.userByAccount("alice");
        ServerData.User carol = server.data.userByAccount("carol");
        // Added after sign-in and before the center opens, so the center's fetch can include it.
        server.data.addMessage(carol.uid, alice.uid, NOTICE, "欢迎来到小视频", 0);

        MsgCenterActivity center = open(MsgCenterActivity.class, new Intent());
        View notices = center.findViewById(R.id.rv_list);
        // Each list must equal exactly one entry, so a duplicate or stale notice fails the wait
        // just as a missing one does.
        waitUntil("the notice is listed", () -> texts(notices, R.id.tv_description).equals(Collections.singletonList("欢迎来到小视频"))
                && texts(notices, R.id.tv_title).equals(Collections.singletonList(carol.nick)));
        Screens.save(center, "messages-center");

        tap(center.findViewById(R.id.tv_msg_like));
        MessageActivity likes = open(MessageActivity.class, null);
        View list = likes.findViewById(R.id.rv_list);
        List<String> senders = new ArrayList<>();
        // The expected senders are the nicks of the server's like messages to the user, in the
        // order messagesTo gives them. The list's titles must match that order.
        for (ServerData.Message m : server.data.messagesTo(alice.uid, LIKE)) {
            senders.add(server.data.user(m.fromUid).nick);
        }
        // The isEmpty check keeps the wait from passing when there are no likes and an empty list
        // is matched against an empty list.
        waitUntil("the likes are listed", () -> !senders.isEmpty() && texts(list, R.id.tv_title).equals(senders));
        Screens.save(likes, "messages-likes");
        // Every like message on the server must be read once the list has been shown.
        for (ServerData.Message m : server.data.messagesTo(alice.uid, LIKE)) {
            assertTrue(m.read);
        }
    }

    @Test
    public void aFollowMadeInTheAppIsListedAsAnUnreadMessage() throws Exception {
        device();
        ServerData.User alice = server.data.userByAccount("alice");
        ServerData.User bob = server.data.userByAccount("bob");
        signIn("bob", "bob123");
        new UserInfoPresenter().followAnchor(alice.uid); // the player's follow button
        // The wait is on the server's own follow record, not on the app, and it must pass before
        // the test switches user.
        waitUntil("bob follows alice", () -> server.data.follows(bob.uid, alice.uid));

        signIn("alice", "alice123");
        MsgCenterActivity center = open(MsgCenterActivity.class, new Intent());
        tap(center.findViewById(R.id.tv_msg_follow));
        MessageActivity follows = open(MessageActivity.class, null);
        waitUntil("bob's follow is listed", () -> texts(follows.findViewById(R.id.rv_list), R.id.tv_title).equals(Collections.singletonList(bob.nick)));
        Screens.save(follows, "messages-follows");
        // The first row's red point must be visible, marking the follow as unread.
        assertEquals(View.VISIBLE, all(follows.findViewById(R.id.rv_list), R.id.red_point).get(0).getVisibility());
    }

    /**
     * Rows are read in the pre-order that all finds them, so the top row comes first. text looks
     * the id up on the matched view itself, which findViewById returns when its own id matches.
     */
    private static List<String> texts(View list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : all(list, id)) {
            texts.add(text(row, id));
        }
        return texts;
    }
}
