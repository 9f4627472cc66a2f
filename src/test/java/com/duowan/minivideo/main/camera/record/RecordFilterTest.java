/*
 * Drives the record screen under Robolectric against a replacement server loaded from a sample
 * JSON file. It then reads results from the record model, the draft store and, through reflection,
 * private fields of the presenter's filter chain. Each test opens a RecordActivity through
 * CameraTests.openRecord, acts on its views with synthetic touch or key events, and polls with
 * waitUntil where loading is asynchronous. The reflection helpers tie the assertions to private
 * field names, so renaming those fields breaks these tests at run time, not at compile time.
 */
package com.duowan.minivideo.main.camera.record;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.duowan.minivideo.Screens;
import com.duowan.minivideo.draft.VideoDraftModel;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.filter.VideoFilterLayout;
import com.duowan.minivideo.main.camera.model.CameraModel;
import com.duowan.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.record.presenter.RecordPresenter;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.zalsaza.gpuimagefilter.a.z;
import com.zalsaza.gpuimagefilter.wrapper.RecordFilterSwitchWrapper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import static com.duowan.minivideo.AppDriver.dialogView;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.main.camera.CameraTests.model;
import static com.duowan.minivideo.main.camera.CameraTests.openRecord;
import static com.duowan.minivideo.main.camera.CameraTests.pass;
import static com.duowan.minivideo.main.camera.CameraTests.recordSegment;
import static org.junit.Assert.assertEquals;

/**
 * Filters: the server's filters on the record screen; a swipe chooses the next one, the
 * draft keeps it, and the record screen opened again from the draft gives it to the camera's
 * filter chain (the media SDK stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordFilterTest {

    /**
     * Starts the replacement server from the sample JSON once for the whole class, before any
     * record screen is opened; both tests rely on its filter list.
     */
    @BeforeClass
    public static void server() throws Exception {
        ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Test
    public void swipeChoosesTheNextFilterAndTheDraftKeepsIt() throws Exception {
        // Opened with no intent, unlike the second opening below, which passes a draft id.
        RecordActivity record = openRecord(null);
        RecordModel model = model(record);
        VideoFilterLayout filters = record.findViewById(R.id.video_filter_container);
        // The layout fills asynchronously from the server, so the test polls, with the same bound
        // of 10 used by every wait here, until exactly three children exist; reading the filter
        // name before that would race the load.
        waitUntil("the server's three filters are loaded", 10, () -> filters.getChildCounts() == 3);
        // The front camera's starting filter is the second of the three, so one left swipe is
        // expected to move from it to the next one.
        assertEquals("the front camera starts with the second", "自然", model.mFilterName);

        swipeLeft(filters);
        // Gives the switch 200 to take effect before the model's name is read, since it changes
        // after the gesture is handled.
        pass(200);
        assertEquals("清新", model.mFilterName);
        // A segment has to be recorded for a draft to exist; the draft's key is then read from
        // CameraModel's record time and used both for the lookup and for reopening.
        recordSegment(record, 1000);
        long draftId = CameraModel.getInstance().getRecordTime();
        assertEquals("清新", new VideoDraftModel().getRecord(draftId).mFilterName);

        // Passing KEY_DATA_DRAFT_ID makes the new screen start from that draft rather than fresh.
        RecordActivity again = openRecord(new Intent().putExtra("KEY_DATA_DRAFT_ID", draftId));
        // The filter reaches the chain asynchronously; String.valueOf turns a still-null firstPath
        // into "null" instead of throwing, so the poll simply keeps waiting until the effect path
        // is set.
        waitUntil("the kept filter is applied", 10, () -> String.valueOf(cameraFilter(again)).endsWith("effect-911.ofeffect"));
        assertEquals("清新", model(again).mFilterName);
        // mBreakPoints counts recorded segments; the single 1000 segment recorded on the first
        // screen must come back with the draft.
        assertEquals("the draft's segment is restored too", 1, model(again).mBreakPoints);
    }

    /**
     * Beauty and body shaping: a step on each slider of the panel reaches the camera's effect
     * chain; beauty and thin face are kept for the next record screen.
     */
    @Test
    public void beautyPanelLevelsReachTheCameraAndAreKept() throws Exception {
        RecordActivity record = openRecord(null);
        // The top bar component is fetched by its registered name so the test can reach its
        // settings button and popup menu directly.
        TopBarComponent top = (TopBarComponent) model(record).recordComponentManager.getComponent("TopBarComponent");
        top.recordSetBtn.performClick();
        top.settingMenu.getContentView().findViewById(R.id.beauty_btn).performClick();
        // One DPAD_RIGHT key press on each of the four sliders of the beauty dialog moves it by
        // one step; the assertions below show that a step is 5 on each slider's scale.
        for (int id : new int[]{R.id.video_beautyface_progress, R.id.video_face_progress, R.id.video_body_progress, R.id.video_leg_progress}) {
            dialogView(record, id).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        // Beauty and thin face reach the chain as fractions: slider 55 becomes 0.55f and 45
        // becomes 0.45f. The float is boxed and compared with the returned Float through
        // assertEquals(Object, Object), so the match must be exact.
        assertEquals("beauty 50 -> 55", 0.55f, chain(record, "beautyLevel"));
        assertEquals("thin face 40 -> 45", 0.45f, chain(record, "thinFaceLevel"));
        // Thin body and long legs are kept in a map at the raw slider value, so 0 -> 5 gives 5.0
        // each. The check depends on the map holding exactly these two entries.
        assertEquals("thin body and long legs 0 -> 5", "[5.0, 5.0]", ((Map<?, ?>) chain(record, "effectLevels")).values().toString());
        // The panel is found by its fragment tag; the short pass lets the dialog settle before the
        // screenshot, and dismissing it closes the panel before the second screen opens.
        DialogFragment panel = (DialogFragment) record.getSupportFragmentManager().findFragmentByTag("BeautyFaceComponent");
        pass(100);
        Screens.save(panel.getDialog(), "record-6-beauty");
        panel.dismiss();

        // A fresh screen, not opened from a draft, must read beauty and thin face back as kept
        // settings; body and legs are not checked here.
        RecordActivity again = openRecord(null);
        assertEquals(0.55f, chain(again, "beautyLevel"));
        assertEquals(0.45f, chain(again, "thinFaceLevel"));
    }

    /**
     * Looks the field up on z, not on the runtime class, because getDeclaredField only sees fields
     * declared by the class it is called on.
     */
    private static Object chain(RecordActivity record, String name) throws Exception {
        return field(((RecordPresenter) field(record, RecordActivity.class, "recordController")).getGameFilter(), z.class, name);
    }

    /**
     * What the camera's filter chain shows: the media SDK stand-in keeps it in a field.
     */
    private static Object cameraFilter(RecordActivity record) throws Exception {
        // Same path as chain, but getGameFilter is called reflectively and firstPath is read as
        // declared on RecordFilterSwitchWrapper; the chain object must be that class or a subclass
        // of it for Field.get to succeed.
        Object presenter = field(record, RecordActivity.class, "recordController");
        Object chain = presenter.getClass().getMethod("getGameFilter").invoke(presenter);
        return field(chain, RecordFilterSwitchWrapper.class, "firstPath");
    }

    /**
     * setAccessible lifts private access; a wrong name throws NoSuchFieldException and fails the
     * calling test.
     */
    private static Object field(Object o, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Synthesises a right-to-left drag from 90% to 10% of the screen width at a fixed y of 100,
     * over 300 ms of event time. For example, at a width of 1080 the x positions are 972, 540 and
     * 108. All four events share one downTime, which ties them into a single gesture.
     */
    private static void swipeLeft(VideoFilterLayout view) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.9f, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, width * 0.5f, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, width * 0.1f, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, width * 0.1f, 100, 0));
    }
}
