/*
 * Robolectric tests of the share dialog, opened from the feed's player or by a direct call on the
 * share service. A server is started from a sample JSON file once for the class. Each test opens
 * the main activity and the dialog, clicks one entry and checks the clipboard, the latest toast, a
 * follow-up dialog or a caller's callback. The dialog is always found by its fragment tag through
 * the helpers at the end, which also read views from it.
 */
package com.duowan.share.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.baseapi.service.share.IShareService;
import com.duowan.baseapi.service.share.wrapper.BasePlatform;
import com.duowan.baseapi.service.share.wrapper.ShareCallback;
import com.duowan.baseapi.service.share.wrapper.ShareRequest;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.smallvideov2.SmallVideoPlayFragmentV2;
import com.duowan.minivideo.smallvideov2.SmallVideoVPFragment;
import com.duowan.minivideo.uri.UriProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.toast;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sharing the video that plays in the feed: the share button of the player's side panel opens the
 * share dialog; copy link puts the video's link on the clipboard; a platform whose app is not
 * installed (the share SDK's stand-in has none) says so; report asks for the reason and thanks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ShareDialogTest {

    /**
     * Started once from the sample file and shared by all tests in the class.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Before
    public void device() throws Exception {
        AppDriver.device();
    }

    @Test
    public void copyLinkPutsTheVideosLinkOnTheClipboard() throws Exception {
        MainActivity main = openMain();
        long video = openShareDialog(main);

        dialogView(main, R.id.tv_copy_link).performClick();
        AppDriver.idle();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must end with an arrow followed by the share URL and the video id, e.g.
        // base U and video 2001 give a text ending in "→U2001".
        String copied = clipboard.getText().toString();
        // The copied text is the assertion message, so a failure shows what was copied.
        assertTrue(copied, copied.endsWith("→" + UriProvider.sharePlayUrl + video));
        assertEquals("链接已复制", toast());
        // The dialog must have closed after the copy.
        assertFalse(shown(main));
    }

    @Test
    public void aPlatformWithoutItsAppSaysSo() throws Exception {
        MainActivity main = openMain();
        openShareDialog(main);

        dialogView(main, R.id.qq_share).performClick();
        // A wait rather than an idle, since the platform's result arrives later; the expected
        // toast says the platform's app is missing.
        waitUntil("the share ends", () -> "没有安装QQ客户端".equals(toast()));
        assertFalse(shown(main));
    }

    @Test
    public void reportAsksForTheReasonAndThanks() throws Exception {
        MainActivity main = openMain();
        openShareDialog(main);

        dialogView(main, R.id.report).performClick();
        AppDriver.idle();
        // The reason list is a plain Dialog rather than the share fragment, so it is taken as the
        // latest dialog Robolectric recorded.
        Dialog reasons = ShadowDialog.getLatestDialog();
        // The content's first child holds the reason rows; its first row's text is checked, then
        // the row is clicked.
        ViewGroup rows = (ViewGroup) ((ViewGroup) reasons.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("政治敏感", ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(0).performClick();
        AppDriver.idle();
        assertEquals("举报成功", toast());
        // Choosing a reason must give the thank-you toast and close the reason dialog.
        assertFalse(reasons.isShowing());
    }

    @Test
    public void aCallersCallbackHearsHowTheShareEnded() throws Exception {
        MainActivity main = openMain();
        ShareRequest request = new ShareRequest();
        request.title = "夜路";
        // The share base URL plus id 2001, the same form the copy-link test expects.
        request.url = UriProvider.sharePlayUrl + 2001;
        // Records which callback ran and, on error, the platform's name.
        StringBuilder heard = new StringBuilder();
        // as a web page's share asks for it (JsSupportWebActivity)
        ServiceManager.getInstance().obtain(IShareService.class).showShareDialogWithCallback(main, request, -1, 5,
                new ShareCallback() {
                    @Override
                    public void onComplete(BasePlatform platform, int action, HashMap<String, Object> res) {
                        heard.append("complete");
                    }

                    @Override
                    public void onError(BasePlatform platform, int action, Throwable t) {
                        heard.append("error ").append(platform.getName());
                    }

                    @Override
                    public void onCancel(BasePlatform platform, int action) {
                        heard.append("cancel");
                    }
                });
        // Waits for both the fragment and its view, since dialogView reads views from getView().
        waitUntil("the share dialog shows", () -> shareDialog(main) != null && shareDialog(main).getView() != null);

        dialogView(main, R.id.qq_share).performClick();
        // Only onError may have run, once, with the platform's name appended after "error ".
        waitUntil("the caller hears the share failed", () -> "error QQ".equals(heard.toString()));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Waits for the feed to play a video, taps its share button; returns the video's id.
     */
    private static long openShareDialog(MainActivity main) throws Exception {
        // A one-element array lets the lambda below store the fragment it finds, which a plain
        // local could not.
        final SmallVideoPlayFragmentV2[] feed = new SmallVideoPlayFragmentV2[1];
        waitUntil("the feed plays a video", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Uses the recommended feed of a VP fragment whose home fragment is added.
                if (f instanceof SmallVideoVPFragment && ((SmallVideoVPFragment) f).homeFragment.isAdded()) {
                    feed[0] = ((SmallVideoVPFragment) f).homeFragment.recommendFragment;
                }
            }
            // Ready once a feed is found, has a play info and has its player view, where the share
            // button lives.
            return feed[0] != null && feed[0].getCurrentPlayInfo() != null && feed[0].videoPlayView != null;
        });
        feed[0].videoPlayView.findViewById(R.id.img_share).performClick();
        waitUntil("the share dialog shows", () -> shareDialog(main) != null && shareDialog(main).getView() != null);
        // The id the copy-link test compares with the copied text.
        return feed[0].getCurrentPlayInfo().resId;
    }

    private static ShareDialog shareDialog(MainActivity main) {
        // Null until a fragment is added under the tag; the cast throws if another fragment type
        // uses it.
        return (ShareDialog) main.getSupportFragmentManager().findFragmentByTag("ShareDialog");
    }

    private static boolean shown(MainActivity main) {
        // True only while the dialog fragment is found and added, so false means it closed.
        return shareDialog(main) != null && shareDialog(main).isAdded();
    }

    private static View dialogView(MainActivity main, int id) {
        // Needs the dialog and its view present; callers wait for both first.
        return shareDialog(main).getView().findViewById(id);
    }
}
