/*
 * Gives the tests one set of helpers for driving the app under Robolectric. device prepares
 * storage and waits for the services, and open and openMain build activities from the intents the
 * app itself starts. tap, tapShown, pullUp and type inject input and then idle the main looper.
 * Every helper that must wait for the app goes through waitUntil, which runs the main looper
 * between short real sleeps so the app's own threads and the server can make progress, and fails
 * after a fixed wall-clock timeout. The class holds no state of its own; everything lives in
 * Robolectric's shadows.
 */
package com.duowan.minivideo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.baseapi.user.LoginType;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.baseui.util.ServiceInitializer;
import com.duowan.minivideo.login.core.LoginCoreImpl;
import com.duowan.minivideo.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would, for the tests of the screens reached after the start: the
 * device (room on the data partition and the external storage), the start through the launcher and
 * the splash to the main screen, sign-in over the channel, taps and typing, dialogs, and waiting
 * for what arrives on the app's own threads.
 */
public final class AppDriver {

    /**
     * Upper bound in wall-clock milliseconds for every waitUntil: a condition not met within 20 s
     * fails the test with an AssertionError that names what was awaited.
     */
    private static final long TIMEOUT_MS = 20000;

    /**
     * Static helpers only; never instantiated.
     */
    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The device has room to spare: every page checks the data partition, the splash the external
     * storage. Then waits for the app's services (started with the Application) to be ready.
     */
    public static void device() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes a path, then total, free and available blocks: 1048576 blocks in
        // all, of which 524288 are free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // The services start with the Application and finish on their own threads, so this polls
        // instead of assuming they are ready.
        waitUntil("the services are initialized", ServiceInitializer::isServiceInitialized);
    }

    /**
     * The launcher, the splash, then the main screen.
     */
    public static MainActivity openMain() throws Exception {
        // Only the launcher gets an intent of its own; the splash and the main screen are taken
        // from the intents the app starts, in that order.
        open(InstallMultiDexActivity.class, new Intent(Intent.ACTION_MAIN));
        open(SplashActivity.class, null);
        return (MainActivity) open(MainActivity.class, null);
    }

    /**
     * Signs in with the account's password, as the login screen does.
     */
    public static void signIn(String account, String password) throws Exception {
        // Signing out first makes the sign-in observable; otherwise isLoggedIn would already hold
        // and the wait would return before the new login finished.
        if (AccountUtils.isLoggedIn()) {
            LoginCoreImpl.getInstance().logout();
        }
        LoginCoreImpl.getInstance().login(account, password, LoginType.Passport, false);
        waitUntil(account + " is signed in", AccountUtils::isLoggedIn);
    }

    /**
     * Waits for the app to start the given activity (orElse null), or takes the given intent, then
     * creates the activity with it.
     */
    public static <T extends Activity> T open(Class<T> type, Intent orElse) throws Exception {
        // With an intent given, open does not wait; an intent without a component is pointed at
        // the requested class so buildActivity creates that type.
        Intent intent = orElse;
        if (intent == null) {
            intent = nextStarted(type);
        } else if (intent.getComponent() == null) {
            intent.setClassName(app(), type.getName());
        }
        // setup() takes the activity through create, start, resume and visible before returning
        // it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent nextStarted(Class<? extends Activity> type) throws Exception {
        // A one-element array lets the lambda hand the intent out, since a captured local must be
        // effectively final.
        final Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName() + " is started", () -> {
            Intent next;
            // Draining the queue discards every started intent before the matching one; those
            // cannot be read again.
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        // Never null here, because waitUntil throws on timeout before returning.
        return found[0];
    }

    /**
     * The page that the server answers for a URL the app opens in a web view (the web view of the
     * tests loads nothing): it must be served (200).
     */
    public static String served(String url) throws Exception {
        // The connection is opened from the test process itself, not through the app.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    public static void type(Activity activity, int id, String text) {
        EditText input = activity.findViewById(id);
        // Idling after setText runs whatever the field's listeners posted to the main looper.
        input.setText(text);
        idle();
    }

    /**
     * A finger's tap (down, up): a disabled view takes it without clicking.
     */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events go straight to the view at (1, 1) in its own coordinates, 10 ms apart, so
        // covering views and the window are bypassed, unlike in tapShown.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        idle();
    }

    /**
     * A finger's tap on the window where the view shows, at its middle: it reaches the view only
     * if the view has a size there and nothing covers it.
     */
    public static void tapShown(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle in window coordinates: a view at (0, 200) that is 360 by 100 px is tapped at
        // (180, 250).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching from the root lets the hierarchy route the touch by hit testing, which is
        // why a covering view or a zero size makes it miss.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * A finger drawn 500 px up the view from its lower part (past a list's end: its load-more
     * footer).
     */
    public static void pullUp(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The drag starts at 80% of the height: in a 1000 px tall view that is y = 800, and ten
        // moves of 50 px take it to 300.
        float y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // The moves are 10 ms and 50 px apart, ending at 100 ms; the up follows at 120 ms at
            // the last move's position.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 50, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, y - 500, 0));
        idle();
    }

    /**
     * The dialog of the dialog fragment the activity shows with that tag.
     */
    public static Dialog dialogOf(FragmentActivity activity, String tag) {
        // If no fragment has that tag, the cast yields null and getDialog throws a
        // NullPointerException.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * The view of that id in a dialog fragment the activity shows.
     */
    public static View dialogView(FragmentActivity activity, int id) throws Exception {
        final View[] found = new View[1];
        waitUntil("a dialog shows", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Only the fragments added directly to the activity's manager are searched, not
                // nested child fragments.
                if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(id) != null) {
                    found[0] = f.getView().findViewById(id);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The text of the last toast shown, plain or with the app's own toast view (ToastUtil).
     */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            // The app's own toast layout keeps its text in tv_content; a toast without that view
            // falls back to the text Robolectric recorded.
            TextView content = toast.getView().findViewById(com.duowan.baseui.R.id.tv_content);
            if (content != null) {
                return content.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    public static void idle() {
        // Runs only the tasks due at the current looper time; delayed ones stay queued until the
        // clock is moved on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Like a boolean supplier, but allowed to throw, so conditions can call code with checked
     * exceptions.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Runs the main looper (and lets the app's own threads and the server work) until the
     * condition holds.
     */
    public static void waitUntil(String what, Condition condition) throws Exception {
        // A step of 0 never moves the clock, so tasks the app posts with a delay do not run during
        // this wait.
        waitUntil(what, 0, condition);
    }

    /**
     * The same, moving the app's clock on by step milliseconds each round, for what the app
     * schedules after a delay.
     */
    public static void waitUntil(String what, long step, Condition condition) throws Exception {
        // The deadline is wall-clock time, independent of how far the looper's clock has been
        // moved.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            if (step > 0) {
                // Each round runs the tasks due within the step: after four rounds of 500 ms the
                // app's clock is 2 s ahead.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            } else {
                idle();
            }
            // The condition is checked only after the looper has run, so one that already holds
            // still costs one idle.
            if (condition.holds()) {
                return;
            }
            // The timeout is checked only after a failed check, so a condition that holds on the
            // last round still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting until " + what);
            }
            // The real 20 ms sleep gives the app's background threads and the server time, since
            // the looper does not drive them.
            Thread.sleep(20);
        }
    }
}
