/*
 * Exercises the app's start paths against a replacement server started once for the class. The
 * paths are the launcher through the splash to the main feed, a server splash with its countdown
 * and skip, back during that countdown, a deep link and a clicked push. Each test opens the first
 * page itself, then follow opens every activity the app starts, records it and saves a picture
 * until the target appears. Every controller goes into opened, and after each test closePages
 * destroys them newest first, so no page outlives its test. coldStart briefly swaps the
 * PageController so a page sees the services as not ready on the main thread.
 */
package com.duowan.minivideo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.init.PageController;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.home.HomeFragment;
import com.duowan.minivideo.main.personal.PersonalActivity;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.smallvideov2.SmallVideoVPFragment;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.pushsvc.impl.NotificationDispatcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.idle;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the replacement server with the sample data, then the app as the manifest names it
 * (SodaApplication, the launcher), through the splash to the main screen; a splash from the
 * server's list; a deep link; a clicked push. Each screen reached is saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartTest {

    /**
     * Static, so one server serves every test of the class from the first test to the last.
     */
    private static ReplacementServer server;
    /**
     * Controllers of every activity this test opened, in the order opened, so they can be closed
     * newest first.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The device: internal and external storage with room to spare (every page checks for 512 KB
     * inside, the splash for 64 MB outside), and the permissions the main screen asks for granted.
     */
    @Before
    public void device() {
        shadowOf(app()).grantPermissions(BaseActivity.REQUIRED_PERMISSIONS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each partition has 1048576 blocks, half of them free, which must cover both checks named
        // above.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // The test process outlives each test's Application; ARouter, which the process sets up
        // once, starts pages from this one, as it would in a process of its own.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.alibaba.android.arouter.launcher._ARouter"), "mContext", app());
    }

    /**
     * The pages opened are closed again, as leaving the app does.
     */
    @After
    public void closePages() {
        // Newest first, so a page started from another is destroyed before the one beneath it, as
        // when the back stack unwinds.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        opened.clear();
        // Idling runs what the destroyed pages posted while closing, before the next test starts
        // or asserts.
        idle();
    }

    @Test
    public void launcherGoesThroughTheSplashToTheFeed() throws Exception {
        List<Class<?>> path = new ArrayList<>();
        // The launcher must finish itself after starting the next page, as the isFinishing check
        // below confirms.
        Activity launcher = open(InstallMultiDexActivity.class, launcherIntent());
        MainActivity main = follow(MainActivity.class, path);
        assertTrue(launcher.isFinishing());
        // path.get(0) is the first page started after the launcher, so any page opened between the
        // launcher and the splash fails here.
        assertEquals(SplashActivity.class, path.get(0));
        waitForFeed(main);
        Screens.save(main, "start-main-feed");
    }

    @Test
    public void splashFromTheServerShowsItsImageAndSkipOpensTheMain() throws Exception {
        SplashActivity splash = splashOfTheNextStart();
        ImageView image = splash.findViewById(R.id.splash_img);
        TextView skip = splash.findViewById(R.id.timer_text);
        // The image arrives asynchronously, so the wait needs both its drawable and the visible
        // skip text together.
        waitUntil("the splash image is shown", () -> image.getDrawable() != null && skip.getVisibility() == View.VISIBLE);
        assertEquals("跳过3s", skip.getText().toString());
        Screens.save(splash, "start-splash-from-server");
        // Seeing the next second of the countdown shows that the timer runs before skip is
        // pressed.
        waitUntil("the countdown runs", () -> "跳过2s".equals(skip.getText().toString()));

        // performClick clicks directly, with no touch dispatch, so the skip works even if another
        // view covers it.
        skip.performClick();
        MainActivity main = follow(MainActivity.class, null);
        // The splash must finish itself once it starts the main screen.
        assertTrue(splash.isFinishing());
        waitForFeed(main);
    }

    @Test
    public void backOnTheSplashDuringTheCountdownOpensNoMain() throws Exception {
        SplashActivity splash = splashOfTheNextStart();
        TextView skip = splash.findViewById(R.id.timer_text);
        waitUntil("the countdown runs", () -> "跳过2s".equals(skip.getText().toString()));

        splash.onBackPressed();
        // Closing the pages destroys the splash while its countdown still has time left.
        closePages();
        // A real 3 s sleep, longer than the countdown's remaining time, then an idle give any late
        // start its chance; none may appear.
        Thread.sleep(3000);
        idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void deepLinkOpensTheScreenItNames() throws Exception {
        // The id in the link's path, 10002, must arrive as the bundle's user id.
        open(SchemeLaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("sodamobile://PersonalCenter/10002")));
        PersonalActivity page = follow(PersonalActivity.class, null);
        // The bundle travels as a Serializable extra under its TAG key.
        PersonalActivityBundle bundle = (PersonalActivityBundle) page.getIntent().getSerializableExtra(PersonalActivityBundle.TAG);
        assertEquals(10002L, bundle.getUserId());
        // The name only shows once the page has loaded that user, so this waits for the data and
        // not just for the page.
        waitUntil("Bob's page is shown", () -> shows(page.getWindow().getDecorView(), "Bob"));
        Screens.save(page, "start-deep-link-personal");
    }

    @Test
    public void clickedPushOpensItsLink() throws Exception {
        // The skiplink inside the payload is the deep link the click must open; pushId and msgid
        // both carry 7.
        String payload = "{\"pushId\":7,\"skiplink\":\"sodamobile://PersonalCenter/10003\"}";
        String message = new JSONObject().put("msgid", 7).put("payload", payload).toString();
        // Dispatching a clicked event straight to the dispatcher acts as if the user had tapped
        // the notification.
        NotificationDispatcher.getInstance().dispatcherNotification(app(),
                NotificationDispatcher.EVENT_NOTIFICATION_CLICKED, "yy", message);
        PersonalActivity page = follow(PersonalActivity.class, null);
        PersonalActivityBundle bundle = (PersonalActivityBundle) page.getIntent().getSerializableExtra(PersonalActivityBundle.TAG);
        assertEquals(10003L, bundle.getUserId());
        waitUntil("Carol's page is shown", () -> shows(page.getWindow().getDecorView(), "Carol"));
        Screens.save(page, "start-push-personal");
    }

    // ------------------------------------------------------------------ helpers

    /**
     * A start asks the server for its splash list and keeps it for the next start, which is a cold
     * one: the splash opens while the services are still starting.
     */
    private SplashActivity splashOfTheNextStart() throws Exception {
        // A first start fetches the splash list; only the next start can show a splash from the
        // server.
        open(InstallMultiDexActivity.class, launcherIntent());
        waitForFeed(follow(MainActivity.class, null));
        // The wait holds once the stored START_CONFIG names splash-1.png.
        waitUntil("the splash list is kept", () -> CommonPref.instance().getString("START_CONFIG", "").contains("splash-1.png"));
        // Closing the first start's pages lets the second launch begin again from the launcher.
        closePages();

        open(InstallMultiDexActivity.class, launcherIntent());
        // Only the splash is opened under coldStart; pages opened after it see the real controller
        // again.
        return coldStart(() -> follow(SplashActivity.class, null));
    }

    private static Intent launcherIntent() {
        // An explicit component means that open uses this intent as it is.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), InstallMultiDexActivity.class.getName());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Only a bare intent is pointed at the requested type; one the app started keeps its own
        // component.
        if (intent.getComponent() == null) {
            intent.setClassName(app(), type.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The controller is recorded before setup, so a page that fails while being created is
        // still closed after the test.
        opened.add(controller);
        return controller.setup().get();
    }

    /**
     * Opens each page the app starts, in turn, until it starts the given one; the classes passed
     * on the way (the given one last) go into path.
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T follow(Class<T> target, List<Class<?>> path) throws Exception {
        while (true) {
            final Intent[] next = new Intent[1];
            // Any started intent with a component is accepted, not only the target's, so each page
            // on the way is opened too; an intent without a component is consumed and skipped.
            waitUntil(target.getSimpleName() + " is started", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                    && next[0].getComponent() != null);
            // The started class is loaded by the name in its component.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            if (path != null) {
                path.add(type);
            }
            Activity activity = open(type, next[0]);
            // Each page is saved as start-<SimpleName>.png, so a second visit to the same class
            // overwrites the first picture.
            Screens.save(activity, "start-" + type.getSimpleName());
            // The loop ends only at the target; a chain of starts that never reaches it times out
            // inside waitUntil.
            if (type == target) {
                return (T) activity;
            }
        }
    }

    /**
     * The main screen shows its first page, the home tab's recommended feed, holding the server's
     * videos, on the first of them.
     */
    private static void waitForFeed(MainActivity main) throws Exception {
        ViewPager pager = main.findViewById(R.id.viewpager);
        waitUntil("the feed tab shows the server's videos", () -> {
            HomeFragment home = home(main);
            // All four must hold at once: the home fragment attached, its current page the
            // recommended one, the vertical switch created and holding data, and a current video
            // chosen.
            return home != null && home.currentFragment == home.recommendFragment
                    && home.recommendFragment.verticalSwitch != null
                    && !home.recommendFragment.verticalSwitch.getData().isEmpty()
                    && home.recommendFragment.getCurrentPlayInfo() != null;
        });
        // Checked after the wait: the pager's first item is the feed, so any other index fails.
        assertEquals(0, pager.getCurrentItem());
    }

    private static HomeFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only a home fragment that is added counts; until then this returns null and the wait
            // goes on.
            if (f instanceof SmallVideoVPFragment && ((SmallVideoVPFragment) f).homeFragment.isAdded()) {
                return ((SmallVideoVPFragment) f).homeFragment;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // Only visible TextViews count, and the text must match in full, character by character,
        // not as a substring.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first over the whole tree, and the first match ends it.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A page-opening step that may throw, run by coldStart while the controller is swapped.
     */
    interface Opening<T> {
        T open() throws Exception;
    }

    /**
     * Opens a page as on a cold start, where the services are still starting when it is created
     * (the test process itself has been warm since its first start): the controller that the
     * pages ask says "not yet" to the main thread while the page is created.
     */
    private static <T> T coldStart(Opening<T> opening) throws Exception {
        // The current controller is kept so that every method except isInitialized delegates to
        // it, and so it can be restored afterwards.
        final PageController started = PageController.ControllerHolder.getInstance();
        PageController.ControllerHolder.setInstance(new PageController() {
            @Override
            public boolean isInitialized() {
                // Reports not ready on the main thread, while other threads still see the real
                // state; the thread is checked on each call.
                return Looper.myLooper() != Looper.getMainLooper() && started.isInitialized();
            }

            @Override
            public boolean initialize() {
                return started.initialize();
            }

            @Override
            public void onDestroy() {
                started.onDestroy();
            }

            @Override
            public void setBackPressedExit(boolean isBackPressedExit) {
                started.setBackPressedExit(isBackPressedExit);
            }

            @Override
            public boolean isBackPressedExit() {
                return started.isBackPressedExit();
            }

            @Override
            public long getBackPressedExitDuration() {
                return started.getBackPressedExitDuration();
            }
        });
        // The finally puts the real controller back even if opening fails, so later pages are not
        // left in a cold start.
        try {
            return opening.open();
        } finally {
            PageController.ControllerHolder.setInstance(started);
        }
    }
}
