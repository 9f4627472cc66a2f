/*
 * Static helpers shared by the feed tests. They start the server, set up the device on an
 * advancing clock, sign in, and run the app up to its main screen and feed. They also wait for
 * playback, open activities, and read positions and texts from a forced layout pass. Synthetic
 * taps and swipes round them out. Two pieces of static state span tests: OPENED records every
 * controller that open() builds, and closeAndSettle() destroys them after each test. testsStarted
 * counts the tests, so device() can move the clock further each time. A test calls device() before
 * it runs and closeAndSettle() after.
 */
package com.duowan.minivideo.smallvideov2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.InstallMultiDexActivity;
import com.duowan.minivideo.SplashActivity;
import com.duowan.minivideo.login.core.LoginCoreImpl;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.home.HomeFragment;
import com.duowan.minivideo.replacement.ReplacementServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.nextStarted;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the feed tests share: the replacement server, sign-in, the app's start to the main screen,
 * the player, taps, a swipe, the texts on screen, and the cleanup after each test (waiting, dialogs
 * and toasts come from AppDriver).
 */
final class FeedScreens {

    /**
     * Every controller built by open(), in creation order, so closeAndSettle() can destroy them
     * newest first.
     */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();
    /**
     * Number of device() calls so far; it only grows over the test process.
     */
    private static int testsStarted;

    private FeedScreens() {
    }

    /**
     * The server with the sample data (its videos' files are the media stand-ins' placeholders).
     */
    static ReplacementServer startServer() throws Exception {
        return ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    /**
     * The device (AppDriver.device), on a clock that moves on with each test.
     */
    static void device() throws Exception {
        // The clock starts again with each test while the app's tap throttle keeps the time of the
        // last tap of an earlier one: each test begins ten minutes after where the last one began.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10L * ++testsStarted));
        AppDriver.device();
    }

    /**
     * Signs in with an account of the sample data (AppDriver.signIn), or signs out for null;
     * returns the signed-in uid.
     */
    static long signIn(String account, String password) throws Exception {
        // With a null account, sign out only if someone is signed in; either way the current uid
        // is returned.
        if (account != null) {
            AppDriver.signIn(account, password);
        } else if (AccountUtils.isLoggedIn()) {
            LoginCoreImpl.getInstance().logout();
        }
        return AccountUtils.getUid();
    }

    /**
     * The launcher, the splash, then the main screen with its feed tab.
     */
    static MainActivity openMain() throws Exception {
        // Only the launcher gets an explicit ACTION_MAIN intent; the splash and main screens are
        // built from the intents the app itself starts.
        open(InstallMultiDexActivity.class, new Intent(Intent.ACTION_MAIN));
        open(SplashActivity.class, null);
        return (MainActivity) open(MainActivity.class, null);
    }

    static HomeFragment home(MainActivity main) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        final HomeFragment[] home = new HomeFragment[1];
        waitUntil("the feed tab is there", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // A home fragment counts only once it is added; if several pages match, the last
                // one found wins.
                if (f instanceof SmallVideoVPFragment && ((SmallVideoVPFragment) f).homeFragment.isAdded()) {
                    home[0] = ((SmallVideoVPFragment) f).homeFragment;
                }
            }
            return home[0] != null;
        });
        return home[0];
    }

    /**
     * Waits until the feed shows a video and the player plays it; returns its id.
     */
    static long waitForPlaying(SmallVideoPlayFragmentV2 feed) throws Exception {
        // verticalSwitch is null until the feed's views exist, so it is checked before its data.
        waitUntil("the feed holds videos", () -> feed.verticalSwitch != null
                && !feed.verticalSwitch.getData().isEmpty());
        waitUntil("the feed shows a video", () -> feed.getCurrentPlayInfo() != null);
        waitUntil("the player plays it", feed::isPlayerPlaying);
        return feed.getCurrentPlayInfo().resId;
    }

    /**
     * Waits for the app to start the given activity, then creates it with the intent it started.
     */
    static Activity open(Class<? extends Activity> type, Intent orElse) throws Exception {
        Intent intent = orElse;
        // A null intent means waiting for the one the app started. An intent without a component
        // is made explicit for the given type.
        if (intent == null) {
            intent = nextStarted(type);
        } else if (intent.getComponent() == null) {
            intent.setClassName(app(), type.getName());
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // Recorded before setup, so even a page whose setup throws is still destroyed after the
        // test.
        OPENED.add(controller);
        return controller.setup().get();
    }

    /**
     * After a test: the pages opened are closed, then the main thread runs what the app's threads
     * still hand it. The app's cores live as long as the test process and take their events on the
     * main thread; a delivery left queued when the test ends is dropped with the main looper's
     * queue, and the core's subscription would then wait for it for good.
     */
    static void closeAndSettle() throws Exception {
        // Newest first, so each page is torn down before the one that opened it.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app
            }
        }
        OPENED.clear();
        // until nothing more has come for a while (replies still on their way land meanwhile)
        long end = System.currentTimeMillis() + 3000;
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            Thread.sleep(30);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The texts the activity shows, after a layout pass at the screen's size.
     */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Texts are collected from the decor view, depth first, in child order.
        collectTexts(layOut(activity), texts);
        return texts;
    }

    /**
     * Where the view stands on the activity's screen, after a layout pass at the screen's size;
     * fails unless a person sees it there: shown, with a size, on the screen, and a leaf no larger
     * than a third of the screen's width (not a target spread over the page).
     */
    static Rect shownAt(Activity activity, View view) {
        layOut(activity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Used in the failure messages; the view must have a resource id, or the lookup throws.
        String name = view.getResources().getResourceEntryName(view.getId());
        int[] at = new int[2];
        // The decor view is laid out at 0,0, so window coordinates equal screen coordinates here.
        view.getLocationInWindow(at);
        Rect rect = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        assertTrue(name + " is shown", view.isShown());
        assertTrue(name + " has a size: " + rect, !rect.isEmpty());
        assertTrue(name + " is on the screen: " + rect, new Rect(0, 0, width, height).contains(rect));
        // ViewGroups are exempt. On the 360x640dp hdpi screen (540x960 px), a leaf passes if its
        // width is at most 180 or its height at most 96.
        assertTrue(name + " is no larger than a control: " + rect, view instanceof ViewGroup
                || rect.width() <= width / 3 || rect.height() <= height / 10);
        return rect;
    }

    private static View layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // An exact measure at the display's size, so positions are computed even if no layout pass
        // has run.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        return decor;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE, including INVISIBLE, is skipped along with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // EditText and Button are TextViews, so what the user typed and the button labels are
            // collected too.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * A tap a moment (over a second) after the last one: the panel drops taps that come faster.
     */
    static void tapAfterAMoment(View view) {
        // Idling the main looper for 1100 ms moves the clock and runs the delayed tasks due in
        // that time before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
    }

    /**
     * A finger drawn from the lower third of the screen to the upper third.
     */
    static void swipeUp(Activity activity) {
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        float x = activity.getResources().getDisplayMetrics().widthPixels / 2f;
        // On a 960 px tall screen, the finger goes from y 768 to y 192, down the middle of the
        // width.
        swipe(activity, x, height * 0.8f, x, height * 0.2f);
    }

    /**
     * A finger drawn from the right third of the screen to the left third.
     */
    static void swipeLeft(Activity activity) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        float y = activity.getResources().getDisplayMetrics().heightPixels / 2f;
        swipe(activity, width * 0.8f, y, width * 0.2f, y);
    }

    private static void swipe(Activity activity, float fromX, float fromY, float toX, float toY) {
        // A DOWN, then ten MOVEs 10 ms apart along a straight line, then an UP at 110 ms. For the
        // 768-to-192 swipe, each move is 57.6 px.
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float x = fromX + (toX - fromX) * i / 10;
            float y = fromY + (toY - fromY) * i / 10;
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
