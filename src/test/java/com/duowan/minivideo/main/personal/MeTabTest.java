/*
 * Checks the Me tab of the main screen against a replacement server started once for the class and
 * stopped after it, comparing what is shown with the server's own data. Each test prepares the
 * device and signs in or out, opens the main screen, taps the ll_personal tab and then finds
 * MeFragment among the activity's fragments. Expected values are read from server.data (the user,
 * her videos, likes, fans, following and stored files) instead of being written into the tests.
 * assertPlays and videos pick out the real video rows of a list by skipping rows that show a
 * draft. fragmentOf scans the main activity's fragments for a type.
 */
package com.duowan.minivideo.main.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.minivideo.data.bean.ImageBean;
import com.duowan.minivideo.login.LoginDialogFragment;
import com.duowan.minivideo.login.core.LoginCoreImpl;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.logo.LogoWebViewActivity;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.SmallVideoPlayerActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.duowan.minivideo.AppDriver.device;
import static com.duowan.minivideo.AppDriver.dialogView;
import static com.duowan.minivideo.AppDriver.idle;
import static com.duowan.minivideo.AppDriver.open;
import static com.duowan.minivideo.AppDriver.nextStarted;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.served;
import static com.duowan.minivideo.AppDriver.signIn;
import static com.duowan.minivideo.AppDriver.tap;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.main.personal.Views.all;
import static com.duowan.minivideo.main.personal.Views.fragment;
import static com.duowan.minivideo.main.personal.Views.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me tab of the main screen, signed in as alice: her profile (with her number), her counts and her two lists
 * (works, likes) as the server has them; a tap on a video opens the full-screen player. The logo
 * editor's page comes from the server, and its picture is uploaded and kept by the server as her
 * logo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class MeTabTest {

    /**
     * The server is kept in a static field so the tests can read server.data and its URLs, and so
     * stopServer can stop it after the last test.
     */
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
    public void meTabShowsTheProfileCountsAndListsFromTheServer() throws Exception {
        device();
        signIn("alice", "alice123");
        // The expected profile is read from the server's data by account name, so the test does
        // not fix the nick, the sign or the number itself.
        ServerData.User alice = server.data.userByAccount("alice");
        MainActivity main = openMain();
        tap(main.findViewById(R.id.ll_personal));
        // MeFragment is looked up right after the tap, when its view may still be null; the wait
        // below allows for that.
        MeFragment me = fragment(main.getSupportFragmentManager().getFragments(), MeFragment.class);

        waitUntil("alice's profile is shown", () -> me.getView() != null
                && alice.nick.equals(text(me.getView(), R.id.tv_username)));
        View page = me.getView();
        assertEquals(alice.sign, text(page, R.id.tv_sign));
        // The number is shown after an "ID:" prefix; for example, yyid 12345 reads "ID:12345".
        assertEquals("ID:" + alice.yyid, text(page, R.id.tv_uid));
        ImageView avatar = page.findViewById(R.id.civ_head);
        // The avatar only counts as loaded once a BitmapDrawable is set; any other drawable type
        // keeps the wait going.
        waitUntil("her avatar is loaded", () -> avatar.getDrawable() instanceof BitmapDrawable);

        // Each page title is the tab's label string followed directly by a count; for example, the
        // me_anchor label and 3 works give the label with "3" appended.
        String works = String.valueOf(server.data.videosOf(alice.uid).size());
        String likes = String.valueOf(server.data.likesOf(alice.uid).size());
        ViewPager tabs = page.findViewById(R.id.vp_content);
        // All five values are checked in one wait, so the wait ends only once every count and both
        // page titles agree with the server at the same moment.
        waitUntil("the counts are shown", () ->
                String.valueOf(server.data.fans(alice.uid).size()).equals(text(page, R.id.tv_fans_num))
                        && String.valueOf(server.data.following(alice.uid).size()).equals(text(page, R.id.tv_attention_num))
                        && String.valueOf(server.data.likesReceived(alice.uid)).equals(text(page, R.id.tv_admires_count))
                        && (me.getString(R.string.me_anchor) + works).equals(tabs.getAdapter().getPageTitle(0).toString())
                        && (me.getString(R.string.me_like) + likes).equals(tabs.getAdapter().getPageTitle(1).toString()));

        // her works, then her likes: each list holds the server's videos, a tap plays one
        AnchorFragment worksTab = fragment(me.getChildFragmentManager().getFragments(), AnchorFragment.class);
        // The list is checked against the first of her server videos, and assertPlays expects
        // exactly one video row, so her works list must hold one video.
        assertPlays(worksTab, server.data.videosOf(alice.uid).get(0).id);
        Screens.save(main, "me-tab");
        // Switching the pager to index 1 brings up the likes tab; its fragment is then looked up
        // among MeFragment's child fragments, not the activity's.
        tabs.setCurrentItem(1);
        FavoriteVideoFragment likesTab = fragment(me.getChildFragmentManager().getFragments(), FavoriteVideoFragment.class);
        // A like is compared through its videoId, the id of the liked video, because that is what
        // the player receives.
        assertPlays(likesTab, server.data.likesOf(alice.uid).get(0).videoId);
    }

    @Test
    public void tappingTheAvatarOpensItLargeFromTheServer() throws Exception {
        device();
        signIn("alice", "alice123");
        // The expected URL is built by the server from alice's avatar file name; the detail page
        // must get this same string for both of its images.
        String avatarUrl = server.fileUrl(server.data.userByAccount("alice").avatar);
        MainActivity main = openMain();
        tap(main.findViewById(R.id.ll_personal));
        MeFragment me = fragment(main.getSupportFragmentManager().getFragments(), MeFragment.class);
        waitUntil("her avatar is loaded", () -> me.getView() != null
                && ((ImageView) me.getView().findViewById(R.id.civ_head)).getDrawable() instanceof BitmapDrawable);
        // The avatar is tapped only after it has loaded; nextStarted then catches the intent that
        // the tap started.
        tap(me.getView().findViewById(R.id.civ_head));

        Intent intent = nextStarted(ImageDetailActivity.class);
        // The intent carries an ImageBean under "image", whose image URL and large-avatar URL both
        // have to equal the server URL.
        ImageBean image = (ImageBean) intent.getSerializableExtra("image");
        assertEquals(avatarUrl, image.getImageUrl());
        assertEquals(avatarUrl, image.gethAvatar());
        // The detail page is opened with the caught intent itself, so it loads both images from
        // the server.
        ImageDetailActivity detail = open(ImageDetailActivity.class, intent);
        ImageView small = detail.findViewById(R.id.image);
        ImageView large = detail.findViewById(R.id.hImage);
        // the avatar is shown at once, the large one after a short delay
        waitUntil("both images are loaded", 100, () -> small.getDrawable() instanceof BitmapDrawable
                && large.getDrawable() instanceof BitmapDrawable && large.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theLogoEditorsPngIsUploadedAndBecomesTheLogo() throws Exception {
        device();
        signIn("alice", "alice123");
        ServerData.User alice = server.data.userByAccount("alice");
        MainActivity main = openMain();
        tap(main.findViewById(R.id.ll_personal));
        MeFragment me = fragment(main.getSupportFragmentManager().getFragments(), MeFragment.class);
        waitUntil("alice's profile is shown", () -> me.getView() != null
                && alice.nick.equals(text(me.getView(), R.id.tv_username)));
        tap(me.getView().findViewById(R.id.tv_logo));
        tap(dialogView(main, R.id.btn_finish)); // the guide, the first time
        LogoWebViewActivity editor = open(LogoWebViewActivity.class, null);
        WebView page = editor.findViewById(R.id.wv_logo_edit);
        // the page comes from the server, and its title shows above it
        assertTrue(served(shadowOf(page).getLastLoadedUrl()).contains("<title>Logo 编辑</title>"));
        // Robolectric's WebView does not run the page, so the title event is delivered by calling
        // the chrome client directly, and idle() lets the title view update.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Logo 编辑");
        idle();
        assertEquals("Logo 编辑", text(editor.getWindow().getDecorView(), R.id.tv_title));
        Screens.save(editor, "me-logo-editor");

        // the page hands its two PNGs (data URLs) to the bridge it is given
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 ARGB bitmap compressed as PNG gives a small set of known bytes to compare with
        // what the server stores.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the Base64 text on one line, as a data URL needs; the same URL is passed
        // for both images.
        String data = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        ((LogoWebViewActivity.LogoJsInterface) shadowOf(page).getJavascriptInterface("LogoAction"))
                .invoke("setBitmapData", data, data);

        // logoRight is the server's own record for alice, which stays empty until the upload has
        // been stored.
        waitUntil("the server keeps the uploaded logo", 100, () -> !alice.logoRight.isEmpty());
        // Cutting the server's base URL from the stored logo URL leaves the file's key in
        // server.data.files; for example, base B followed by "logo.png" gives "logo.png".
        String stored = alice.logoRight.substring(server.url("/").length());
        // The stored file must equal the compressed PNG byte for byte, so the data URL was decoded
        // and uploaded without change.
        assertArrayEquals(png.toByteArray(), server.data.files.get(stored));
    }

    @Test
    public void signedOutTheMeTabAsksToSignInAndStaysOnTheFeed() throws Exception {
        device();
        // Signs out only when an earlier test left an account signed in, so the tab is tapped
        // while signed out.
        if (AccountUtils.isLoggedIn()) {
            LoginCoreImpl.getInstance().logout();
        }
        MainActivity main = openMain();
        tap(main.findViewById(R.id.ll_personal));
        // The test waits until a LoginDialogFragment is among the main activity's fragments.
        waitUntil("the sign-in dialog shows", () -> fragmentOf(main, LoginDialogFragment.class));
        // The main pager must still be on page 0, the feed, which shows the tap did not switch to
        // the Me tab.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /**
     * The list shows its one video (beside any draft); a tap opens the player on it.
     */
    private static void assertPlays(Fragment list, long videoId) throws Exception {
        // Exactly one row that is not a draft is required before the tap.
        waitUntil("the list shows its video", 10, () -> videos(list).size() == 1);
        tap(videos(list).get(0));
        // The player's intent carries a SmallVideoPlayInfo under EXTRA_CURRENT_VIDEO, and its
        // resId must equal the expected video id.
        Intent play = nextStarted(SmallVideoPlayerActivity.class);
        assertEquals(videoId, ((SmallVideoPlayInfo) play.getSerializableExtra("EXTRA_CURRENT_VIDEO")).resId);
    }

    /**
     * Collects the fl_anchor rows whose ll_draft view is not VISIBLE; each row must contain an
     * ll_draft view for this lookup to work.
     */
    private static List<View> videos(Fragment list) {
        List<View> videos = new ArrayList<>();
        for (View item : all(list.getView(), R.id.fl_anchor)) {
            // Both GONE and INVISIBLE count as a video row; only a visible draft marker excludes a
            // row.
            if (item.findViewById(R.id.ll_draft).getVisibility() != View.VISIBLE) {
                videos.add(item);
            }
        }
        return videos;
    }

    /**
     * Returns true at the first fragment that is an instance of the type, subclasses included, and
     * false for a list with no match or an empty list.
     */
    private static boolean fragmentOf(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return true;
            }
        }
        return false;
    }
}
