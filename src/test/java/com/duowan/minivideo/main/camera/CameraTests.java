/*
 * Drives the camera screens under Robolectric by moving the main looper's clock, catching the
 * activities and services the app asks to start from the shadow application's queues, and building
 * them from the intents found there. openRecord builds the record screen directly and waits until
 * the model has a file name, which segment and recordSegment rely on, so it has to come first.
 * recordSegment pauses the choreographer, taps the capture button twice with the app's clock moved
 * in between, and waits for the numbered segment file. Pages built by open stay in a static list
 * until closeOpened destroys them all and empties it.
 */
package com.duowan.minivideo.main.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.main.camera.record.model.RecordModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import yang.brickfw.BrickFactory;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.device;
import static com.duowan.minivideo.AppDriver.tap;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the camera tests share: opening the screens and services that the app starts and recording
 * (waiting and tapping come from AppDriver; the camera's waits move the app's clock 10 ms a turn).
 */
public final class CameraTests {

    private CameraTests() {
    }

    /**
     * Lets the app's clock run on by the given time (recordings, countdowns, delayed posts).
     */
    public static void pass(long ms) {
        // Advances the main looper's scheduler by ms and runs each task that falls due within that
        // window; SystemClock.uptimeMillis moves with it, and the tests read that clock for their
        // touch-event times.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Holds the controllers made by open, in creation order. Being static, the list lasts across
     * tests in the same JVM until closeOpened empties it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Waits for the app to start the given activity and creates it with the intent it started.
     */
    public static <T extends Activity> T open(Class<T> type) throws Exception {
        // A one-element array lets the lambda hand out the matched intent, because a lambda can
        // only capture effectively final locals.
        final Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName() + " is started", 10, () -> {
            Intent next;
            // getNextStartedActivity removes each intent it returns, so intents for other
            // activities that come before the match are dropped. The drain stops at the first
            // match, and intents queued after it stay for later calls.
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                // Implicit intents have no component and are skipped. The match is on the full
                // class name, not the simple name used in the wait's message.
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        // setup takes the activity through create, start, postCreate, resume and visible, using
        // the intent that was found, so any extras the app put on it reach the page.
        ActivityController<T> page = Robolectric.buildActivity(type, found[0]).setup();
        opened.add(page);
        return page.get();
    }

    /**
     * Destroys the pages that open created, so that what they still run (the edit page's player
     * and its layout passes) does not reach the start of the next test.
     */
    public static void closeOpened() {
        for (ActivityController<?> page : opened) {
            // The controllers are stepped back through pause, stop and destroy in lifecycle order
            // from the resumed state that setup left them in.
            page.pause().stop().destroy();
        }
        // The list is emptied so that a later call does not destroy the same controllers a second
        // time.
        opened.clear();
    }

    /**
     * Opens the record screen (camera and microphone allowed) and waits for the recorder. The
     * app reaches it from the main screen, which has set up the list framework's item builders
     * (BrickFactory.init(MainActivity)) and taken the screen's metrics (ScreenUtils); that is done
     * here too. The device has room on its data partition, or every page finishes as it opens.
     */
    public static RecordActivity openRecord(Intent intent) throws Exception {
        device();
        // The permissions are granted before the activity is built, so any checks it makes while
        // it is being created already see them.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        BrickFactory.init(MainActivity.class);
        // A null intent goes to buildActivity as it is, which then makes a default intent for
        // RecordActivity. A given intent gets its class set, so its extras reach RecordActivity
        // whatever component it named.
        if (intent != null) {
            intent.setClass(app(), RecordActivity.class);
        }
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        // The metrics are taken after setup, from the created activity.
        ScreenUtils.getInstance().updateDisplayMetrics(record);
        View capture = record.findViewById(R.id.button_capture_video);
        // Both conditions must hold: the capture button is shown and the model has a save file
        // name. segment builds its paths from that name.
        waitUntil("the recorder is ready", 10, () -> capture.getVisibility() == View.VISIBLE && record.getRecordModel().mSaveVideoFileName != null);
        return record;
    }

    /**
     * The model of the record screen.
     */
    public static RecordModel model(RecordActivity record) {
        return record.getRecordModel();
    }

    public static File segment(RecordModel model, int i) {
        // With path P, name N and i = 1, this gives P/N_1.mp4. recordSegment passes the model's
        // mBreakPoints read after the stop tap.
        return new File(model.mSaveVideoPath, model.mSaveVideoFileName + "_" + i + ".mp4");
    }

    /**
     * Taps the capture button, lets the recorder run for the given time (in steps, so that it
     * reports its progress), taps again and waits for the segment. The button takes no tap
     * within 800 ms (wall clock) of the last one. Meanwhile the screen's frames come as the app's
     * clock reaches them: Robolectric would otherwise move the clock on by a frame for each frame
     * asked for, and how many the app asks for depends on when its threads' posts arrive.
     */
    public static void recordSegment(RecordActivity record, long ms) throws Exception {
        View capture = record.findViewById(R.id.button_capture_video);
        RecordModel model = model(record);
        // The choreographer's earlier paused state is saved here and restored in finally, so a
        // failed wait does not leave frames paused for the code that runs next.
        boolean paused = ShadowChoreographer.isPaused();
        ShadowChoreographer.setPaused(true);
        try {
            // 850 ms of real time clears the 800 ms guard left by any earlier tap, such as the
            // stop tap of the previous segment.
            Thread.sleep(850);
            tap(capture);
            // The app's clock moves in 100 ms steps with 5 ms of real sleep after each. For ms =
            // 3000 that is 30 steps, about 150 ms of wall clock, which gives the recorder's other
            // threads time to post between steps.
            for (long t = 0; t < ms; t += 100) {
                pass(100);
                Thread.sleep(5);
            }
            // The loop has already used about ms/20 of real time (5 ms for each 100 ms), so this
            // makes up 850 ms since the first tap. For 3000 it sleeps 700 ms. From 17000 ms on,
            // max keeps the sleep at zero.
            Thread.sleep(Math.max(0, 850 - ms / 20));
            tap(capture);
            // The segment count is read after the stop tap and copied into a local, because the
            // lambda needs an effectively final value. It is the index of the file that is
            // expected.
            int segments = model.mBreakPoints;
            waitUntil("the segment is kept", 10, () -> model.mHasStopped && segment(model, segments).isFile());
        } finally {
            ShadowChoreographer.setPaused(paused);
            // Once frames are unpaused, the frame callback that was requested while paused falls
            // due one frame delay later. Passing that delay lets it run before the caller goes on.
            pass(ShadowChoreographer.getFrameDelay().toMillis()); // the frame last asked for
        }
    }

    /**
     * Waits for the app to start the given service and hands out the intent it started it with.
     */
    public static Intent nextService(Class<?> type) throws Exception {
        // This works like open, but it drains the started-service queue and returns the intent
        // without creating the service. Callers build and start the service themselves with
        // Robolectric.buildService.
        final Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName() + " is started", 10, () -> {
            Intent next;
            while ((next = shadowOf(app()).getNextStartedService()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
