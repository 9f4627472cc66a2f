/*
 * Tests a video's comments against a replacement server from FeedScreens.startServer, whose
 * configs are set once so that @ mentions are on. FeedScreens prepares the device before each test
 * and closes pages after it. Most tests sign in, open the main feed, wait for a video to play and
 * tap its comment icon to open the comment page. Results are checked on both sides: server.data
 * for stored comments and counts, and the page's texts for what is listed. Three tests remove the
 * comments they add in server data, and EditHost is a bare activity implementing
 * SmallVideoPlayCallback so that CommentEditFragment can run outside the player.
 */
package com.duowan.minivideo.smallvideov2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;
import com.duowan.minivideo.search.SearchAtActivity;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.comment.CommentEditFragment;
import com.duowan.minivideo.smallvideov2.comment.CommentListActivity;
import com.duowan.minivideo.smallvideov2.comment.VideoInteractDetail;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.Unpack;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static com.duowan.minivideo.AppDriver.nextStarted;
import static com.duowan.minivideo.AppDriver.toast;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.smallvideov2.FeedScreens.home;
import static com.duowan.minivideo.smallvideov2.FeedScreens.open;
import static com.duowan.minivideo.smallvideov2.FeedScreens.openMain;
import static com.duowan.minivideo.smallvideov2.FeedScreens.shownAt;
import static com.duowan.minivideo.smallvideov2.FeedScreens.signIn;
import static com.duowan.minivideo.smallvideov2.FeedScreens.swipeUp;
import static com.duowan.minivideo.smallvideov2.FeedScreens.tapAfterAMoment;
import static com.duowan.minivideo.smallvideov2.FeedScreens.texts;
import static com.duowan.minivideo.smallvideov2.FeedScreens.waitForPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comment page of a video (CommentListActivity, opened from the side panel): the server's
 * comments listed, a new one (with a user picked by @) stored on the server and listed. Also the
 * comment edit input (CommentEditFragment) sending, and the newest comment on the play page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class CommentTest {

    /**
     * Shared by all tests; server.data is read and changed directly to set up comments and to
     * check them.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = FeedScreens.startServer();
        // the server turns @ on for comments (its toggles come with the recorder's settings)
        Map<String, String> config = new HashMap<>();
        // Both entries go under the "soda" config group: video_quality holds a JSON string, and
        // the toggle holds the string "1".
        config.put("video_quality", "{\"uploadVideo\":\"0\"}");
        config.put("at_comment_function_toggle", "1");
        server.data.configs.put("soda", config);
    }

    @Before
    public void device() throws Exception {
        FeedScreens.device();
    }

    @After
    public void closePages() throws Exception {
        // Closes the pages after each test so that one test's activities do not stay open into the
        // next.
        FeedScreens.closeAndSettle();
    }

    @Test
    public void commentsOfTheVideoAreListedAndANewOneIsStoredAndListed() throws Exception {
        // signIn returns carol's uid, which is used below to check the stored comment's author.
        long carol = signIn("carol", "carol123");
        ServerData.User bob = server.data.userByAccount("bob");
        // The test waits until the app has stored the toggle under AT_COMMENT_FUNCTION_TOGGLE
        // before any page opens.
        waitUntil("the server's settings are kept", () -> !TextUtils.isEmpty(AppPrefs.getInstance().getString("AT_COMMENT_FUNCTION_TOGGLE")));
        MainActivity main = openMain();
        SmallVideoRecommendFragment feed = home(main).recommendFragment;
        waitForPlaying(feed);
        // the next video is one with comments
        ServerData.Video video = server.data.feed().get(1);
        // The second feed video must have comments; with none, the listing check below would pass
        // without checking anything.
        assertFalse(server.data.commentsOf(video.id).isEmpty());
        swipeUp(main);
        // Both the resId and the playing state are checked, so the comment icon tapped below
        // belongs to this video.
        waitUntil("the next video plays", () -> feed.getCurrentPlayInfo().resId == video.id && feed.isPlayerPlaying());
        // The count is taken before sending so that exactly one more can be expected afterwards.
        int before = server.data.commentCount(video.id);

        tapAfterAMoment(feed.videoPlayView.findViewById(R.id.img_comment));
        CommentListActivity page = (CommentListActivity) open(CommentListActivity.class, null);
        // The page's intent must carry the playing video's id under resId, with 0 meaning it is
        // missing.
        assertEquals(video.id, page.getIntent().getLongExtra("resId", 0));
        // The text of every server comment must appear somewhere among the page's texts; their
        // order is not checked.
        waitUntil("the server's comments are listed", () -> {
            for (ServerData.Comment c : server.data.commentsOf(video.id)) {
                if (!texts(page).contains(c.text)) {
                    return false;
                }
            }
            return true;
        });
        Screens.save(page, "comment-1-list");
        // the count over the list, a row to tap for a reply, and the input bar along the bottom
        int height = page.getResources().getDisplayMetrics().heightPixels;
        Rect bar = shownAt(page, page.findViewById(R.id.ll_input_layout));
        assertEquals(height, bar.bottom);
        // The tv_comment hint must lie inside the bar, and a comment row must sit below the count
        // and above the bar.
        assertTrue(bar.contains(shownAt(page, page.findViewById(R.id.tv_comment))));
        Rect row = shownAt(page, page.findViewById(R.id.rl_item));
        assertTrue(row.top > shownAt(page, page.findViewById(R.id.tv_comment_num)).top && row.bottom < bar.top);

        // A tap on the bar opens the input; the input is waited for because it shows only after
        // the tap has been handled.
        page.findViewById(R.id.ll_input_layout).performClick();
        EditText input = page.findViewById(R.id.et_chat_input);
        View send = page.findViewById(R.id.iv_send);
        waitUntil("the input shows", input::isShown);
        Screens.save(page, "comment-2-input");
        // The input's bottom must be in the lower half of the screen: with a height of 960 it has
        // to end below 480.
        assertTrue(shownAt(page, input).bottom > height / 2);
        shownAt(page, send);
        input.setText("灯光很美");
        // The caret is moved to the end so that the @ typed below goes after the text.
        input.setSelection(input.length());
        // @ is on: the page's @ button opens the picker (cancelled here), and so does a typed @,
        // whose pick (bob) goes into the comment
        View at = page.findViewById(R.id.iv_aite);
        assertEquals(View.VISIBLE, at.getVisibility());
        tapAfterAMoment(at);
        // The picker is cancelled, and the expected stored text below holds a single mention, so
        // the cancelled pick must add nothing.
        shadowOf(page).receiveResult(nextStarted(SearchAtActivity.class), Activity.RESULT_CANCELED, null);
        // Typing @ at the caret opens the picker a second time; its result carries bob's uid and
        // nick under AtUid and AtName.
        input.getText().insert(input.getSelectionEnd(), "@");
        shadowOf(page).receiveResult(nextStarted(SearchAtActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("AtUid", bob.uid).putExtra("AtName", bob.nick));
        tapAfterAMoment(send);

        // Exactly one more comment is expected: a second send or a lost one changes this count.
        waitUntil("the server keeps the comment", () -> server.data.commentCount(video.id) == before + 1);
        // The comment at index 0 is taken as the new one, so the test relies on the server listing
        // a video's comments newest first.
        ServerData.Comment added = server.data.commentsOf(video.id).get(0);
        // The stored text wraps each mention as ┌@nick│uid┐, for example nick "Bob" and uid 10002
        // give ┌@Bob│10002┐, while the list shows only @ followed by the nick.
        assertEquals("灯光很美┌@" + bob.nick + "│" + bob.uid + "┐", added.text);
        // The author must be the uid that signIn returned for carol.
        assertEquals(carol, added.uid);
        waitUntil("the new comment is listed", () -> texts(page).contains("灯光很美@" + bob.nick));
    }

    @Test
    public void aCommentWithASensitiveWordIsNotSent() throws Exception {
        signIn("carol", "carol123");
        MainActivity main = openMain();
        SmallVideoRecommendFragment feed = home(main).recommendFragment;
        long resId = waitForPlaying(feed);
        // The count is taken before sending, so an unchanged count afterwards shows that nothing
        // was stored.
        int before = server.data.commentCount(resId);

        tapAfterAMoment(feed.videoPlayView.findViewById(R.id.img_comment));
        CommentListActivity page = (CommentListActivity) open(CommentListActivity.class, null);
        page.findViewById(R.id.ll_input_layout).performClick();
        EditText input = page.findViewById(R.id.et_chat_input);
        // The first of the server's sensitive words, placed after other text so it sits inside a
        // longer comment.
        input.setText("这是" + server.data.sensitiveWords.get(0));
        tapAfterAMoment(page.findViewById(R.id.iv_send));

        String refused = page.getString(R.string.str_forbid_send_with_shortvideo_word);
        // The refusal is the str_forbid_send_with_shortvideo_word string shown as a toast.
        waitUntil("the refusal is shown", () -> refused.equals(toast()));
        assertEquals(before, server.data.commentCount(resId));
    }

    @Test
    public void aCommentMentioningAUserTwiceShowsEveryMentionByName() throws Exception {
        signIn("carol", "carol123");
        MainActivity main = openMain();
        SmallVideoRecommendFragment feed = home(main).recommendFragment;
        long resId = waitForPlaying(feed);
        ServerData.User bob = server.data.userByAccount("bob");
        ServerData.User alice = server.data.userByAccount("alice");
        String bobAt = "┌@" + bob.nick + "│" + bob.uid + "┐";
        // A comment mentioning bob twice and alice once is added straight to server data on the
        // playing video, before the page opens.
        ServerData.Comment mentions = server.data.addComment(bob.uid, resId, 0,
                bobAt + "和" + bobAt + "和┌@" + alice.nick + "│" + alice.uid + "┐");
        // The finally removes the comment even when the wait fails, so later tests see the
        // server's original comments.
        try {
            tapAfterAMoment(feed.videoPlayView.findViewById(R.id.img_comment));
            CommentListActivity page = (CommentListActivity) open(CommentListActivity.class, null);
            // Every mention must show as @ followed by the nick, the repeated one included.
            waitUntil("the comment is listed", () -> texts(page).contains(
                    "@" + bob.nick + "和@" + bob.nick + "和@" + alice.nick));
        } finally {
            server.data.comments.remove(mentions);
        }
    }

    @Test
    public void theEditInputSendsACommentOnTheVideoItIsGiven() throws Exception {
        long carol = signIn("carol", "carol123");
        openMain();
        // The first feed video; only its id and owner uid go into the play info that the fragment
        // is given.
        ServerData.Video video = server.data.feed().get(0);
        int before = server.data.commentCount(video.id);
        SmallVideoPlayInfo info = new SmallVideoPlayInfo();
        info.resId = video.id;
        info.ownerId = video.uid;
        CommentEditFragment edit = new CommentEditFragment();
        // The arguments and the play info are both set before the fragment is added to the host.
        edit.setArguments(new Bundle());
        edit.setPlayInfo(info);
        EditHost host = (EditHost) open(EditHost.class, new Intent());
        // commitNow adds the fragment at once, so its view already exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, edit).commitNow();

        ((EditText) edit.getView().findViewById(R.id.et_chat_input)).setText("好看");
        // The send button is the fragment's own btn_send, not the comment page's iv_send.
        tapAfterAMoment(edit.getView().findViewById(R.id.btn_send));
        waitUntil("the server keeps the comment", () -> server.data.commentCount(video.id) == before + 1);
        ServerData.Comment added = server.data.commentsOf(video.id).get(0);
        // The comment is removed before the asserts, so a failing assert still leaves the server's
        // comments as they were.
        server.data.comments.remove(added);
        assertEquals("好看", added.text);
        assertEquals(carol, added.uid);
    }

    @Test
    public void theNewestCommentShowsOnThePlayPageAsWritten() throws Exception {
        // an interaction reads back as it is written
        VideoInteractDetail written = new VideoInteractDetail();
        written.userName = "bob";
        written.comContent = "好看";
        written.cdate = new Uint64(1700000000L);
        written.replyName = "";
        // The detail is marshalled into a Pack and read back from its bytes; the toString results
        // are compared, so every field that toString prints must survive the round trip.
        Pack pack = new Pack();
        written.marshall(pack);
        VideoInteractDetail read = new VideoInteractDetail();
        read.unmarshall(new Unpack(pack.toBytes()));
        assertEquals(written.toString(), read.toString());

        // the play page's line shows the newest one the server sends
        signIn("carol", "carol123");
        ServerData.User bob = server.data.userByAccount("bob");
        ServerData.Video video = server.data.feed().get(0);
        // Bob's comment is added to the first feed video before the main screen opens.
        ServerData.Comment newest = server.data.addComment(bob.uid, video.id, 0, "好看");
        try {
            SmallVideoRecommendFragment feed = home(openMain()).recommendFragment;
            // The feed must start on that same first video for its comment line to be checked.
            assertEquals(video.id, waitForPlaying(feed));
            TextView line = feed.videoPlayView.findViewById(R.id.tv_comment_info);
            // The line reads the nick, a colon and then the text, for example "Bob:好看" for nick
            // "Bob".
            waitUntil("the newest comment shows", () -> (bob.nick + ":好看").equals(line.getText().toString()));
        } finally {
            // Removed in the finally so that other tests' counts for this video are unchanged.
            server.data.comments.remove(newest);
        }
    }

    /**
     * The host CommentEditFragment takes: an activity that is its SmallVideoPlayCallback.
     */
    public static class EditHost extends FragmentActivity implements SmallVideoPlayCallback {
        public void onResume3() {}
        public void stopPlayer() {}
        public void loginForResult(int requestCode, int thirdType) {}
        public int getClickPosition() { return 0; }
        public boolean isCurrentUrl(String url) { return false; }
        public void onInfoUpdated(long uid, String avatarUrl, String nickname) {}
        public void onFollowStateUpdated(long resId, boolean following) {}
        /**
         * Every callback here does nothing or returns a fixed value; through them the fragment
         * sees a signed-in user, a working network and a video that is not deleted.
         */
        public boolean isLoggedIn() { return true; }
        public boolean checkNetworkAvailable() { return true; }
        public void setCommentShown(boolean shown) {}
        public boolean checkVideoDeleted(SmallVideoPlayInfo playInfo) { return false; }
        public void showToastText(String text) {}
        public void showToastRes(int resId) {}
        public void openMusicTopic(Context context, String topicName, MusicStoreInfoData musicInfo, int type, int fromType) {}
        public void openPersonal(PersonalActivityBundle bundle) {}
    }
}
