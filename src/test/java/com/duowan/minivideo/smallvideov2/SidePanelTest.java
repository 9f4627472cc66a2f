/*
 * Checks the actions on the played video's side panel against server.data. Like and unlike must
 * move the server's count and the panel's number together, and a signed-out like must bring up the
 * login dialog and change nothing. Saving to the album must write the served bytes to the app's
 * save path. An owner's delete must remove the video on the server and mark it deleted in the
 * feed. Each test signs in or out through signIn, opens the main screen and waits for the
 * recommend fragment to play before tapping, with taps made through tapAfterAMoment and dialog
 * rows reached with dialogView.
 */
package com.duowan.minivideo.smallvideov2;

import android.os.Looper;
import android.widget.TextView;

import com.duowan.minivideo.login.LoginDialogFragment;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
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
import java.util.Arrays;

import static com.duowan.minivideo.AppDriver.dialogView;
import static com.duowan.minivideo.AppDriver.toast;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.smallvideov2.FeedScreens.home;
import static com.duowan.minivideo.smallvideov2.FeedScreens.openMain;
import static com.duowan.minivideo.smallvideov2.FeedScreens.shownAt;
import static com.duowan.minivideo.smallvideov2.FeedScreens.signIn;
import static com.duowan.minivideo.smallvideov2.FeedScreens.tapAfterAMoment;
import static com.duowan.minivideo.smallvideov2.FeedScreens.waitForPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The side panel of the video on screen (SmallVideoPlayBottomView): like and unlike, download,
 * deleting one's own video; results read from the panel and the server's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class SidePanelTest {

    /**
     * One server for the class; the like test ends with the count back where it began.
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
    public void likeRaisesTheServersCountAndUnlikeTakesItBack() throws Exception {
        long bob = signIn("bob", "bob123");
        MainActivity main = openMain();
        SmallVideoRecommendFragment feed = home(main).recommendFragment;
        long resId = waitForPlaying(feed);
        // bob must not have liked the video already, or the first tap would be an unlike.
        assertFalse(server.data.liked(bob, resId));
        int before = server.data.likeCount(resId);
        TextView count = feed.videoPlayView.findViewById(R.id.tv_like_count);
        // The panel's count starts equal to the server's; a server count of 12 must read "12".
        assertEquals(String.valueOf(before), count.getText().toString());

        tapAfterAMoment(feed.videoPlayView.findViewById(R.id.img_like));
        // Both the server's liked flag and the play info's count must change; a count of 12
        // becomes 13 on the server, in likeCount and in the count text.
        waitUntil("the server's like is shown", () -> server.data.liked(bob, resId)
                && feed.getCurrentPlayInfo().likeCount == before + 1);
        assertEquals(before + 1, server.data.likeCount(resId));
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        // the like's animation gives the button back, to be tapped again
        shownAt(main, feed.videoPlayView.findViewById(R.id.img_like));

        // A second tap on the same button takes the like back.
        tapAfterAMoment(feed.videoPlayView.findViewById(R.id.img_like));
        // The server flag cleared, the count back to its start and isLiked false must all hold
        // together.
        waitUntil("the like taken back is shown", () -> !server.data.liked(bob, resId)
                && feed.getCurrentPlayInfo().likeCount == before && !feed.getCurrentPlayInfo().isLiked);
        assertEquals(before, server.data.likeCount(resId));
        assertEquals(String.valueOf(before), count.getText().toString());
    }

    @Test
    public void likeSignedOutAsksToLogInAndKeepsNothing() throws Exception {
        signIn(null, null);
        MainActivity main = openMain();
        SmallVideoRecommendFragment feed = home(main).recommendFragment;
        long resId = waitForPlaying(feed);
        int before = server.data.likeCount(resId);

        tapAfterAMoment(feed.videoPlayView.findViewById(R.id.img_like));
        waitUntil("the login dialog shows", () -> main.getSupportFragmentManager()
                .findFragmentByTag("login_account") instanceof LoginDialogFragment);
        // The server's count and the play info's liked flag must be untouched by the refused like.
        assertEquals(before, server.data.likeCount(resId));
        assertFalse(feed.getCurrentPlayInfo().isLiked);
    }

    @Test
    public void saveToAlbumWritesThePlayedVideo() throws Exception {
        signIn("bob", "bob123");
        MainActivity main = openMain();
        SmallVideoRecommendFragment feed = home(main).recommendFragment;
        long resId = waitForPlaying(feed);
        ServerData.Video video = server.data.video(resId);
        // savePath comes from a DownloadVideoDialogFragmentBundle built for this video's id,
        // owner, play url and duration, so the file checked is the one the app derives for this
        // video.
        File saved = new File(new DownloadVideoDialogFragment.DownloadVideoDialogFragmentBundle(resId, video.uid,
                feed.getCurrentPlayInfo().videoUrl, "", "", 1, 2, video.duration).savePath);
        // Any copy left from an earlier run is deleted first, so the checks can only pass on a
        // fresh write; the result of delete is ignored when there was none.
        saved.delete();

        // The share button opens the dialog that holds the save to album row.
        tapAfterAMoment(feed.videoPlayView.findViewById(R.id.img_share));
        tapAfterAMoment(dialogView(main, com.duowan.share.R.id.tv_save_to_album));
        byte[] served = server.data.files.get(video.video);
        // The length is compared first, so the file is read in full only once it has the served
        // size; then every byte must match.
        waitUntil("the played video is saved", () -> saved.length() == served.length
                && Arrays.equals(served, Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void deletingOnesOwnVideoRemovesItOnTheServerAndFromTheFeed() throws Exception {
        // Signing in as the uploader of the feed's first video makes the first played video the
        // signed-in user's own, as the assertion below checks.
        ServerData.User owner = server.data.user(server.data.feed().get(0).uid);
        signIn(owner.passport, owner.password);
        MainActivity main = openMain();
        SmallVideoRecommendFragment feed = home(main).recommendFragment;
        long resId = waitForPlaying(feed);
        assertEquals(owner.uid, feed.getCurrentPlayInfo().ownerId);

        tapAfterAMoment(feed.videoPlayView.findViewById(R.id.img_share));
        tapAfterAMoment(dialogView(main, com.duowan.share.R.id.delete));
        // tv_confirm answers the confirmation dialog that follows the delete tap.
        tapAfterAMoment(dialogView(main, com.duowan.baseui.R.id.tv_confirm));
        // the answer shows 删除成功; the feed then marks the video deleted, stops it and says so
        String success = main.getString(R.string.delete_success);
        // This allows twenty seconds of wall time. The loop runs main looper tasks one at a time
        // and sleeps 20 ms only when none is queued, so that work on other threads can post its
        // result. Checking the toast after each task catches the success message before a later
        // toast replaces it.
        long end = System.currentTimeMillis() + 20000;
        while (!success.equals(toast())) {
            assertTrue("删除成功 shows", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The server must no longer know the video, either by id or in its owner's list.
        assertTrue(server.data.video(resId) == null);
        assertFalse(server.data.videosOf(owner.uid).stream().anyMatch(v -> v.id == resId));
        // The feed must then flag its current entry deleted and show the video_deleted_tips text
        // as the latest toast.
        waitUntil("the feed drops the video", () -> feed.getCurrentPlayInfo().isVideoDeleted
                && main.getString(R.string.video_deleted_tips).equals(toast()));
    }
}
