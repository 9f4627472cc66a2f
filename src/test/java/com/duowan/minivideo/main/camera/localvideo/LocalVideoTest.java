/*
 * Opens VideoLocalActivity from the record screen with videos placed on external storage, one in
 * DCIM/Camera and one known only through a media store entry. It picks a video by the length shown
 * on its grid item and checks the EditActivity the app starts. With the server's localvideo_clips
 * config set, the pick shows LocalVideoEditFragment. The test drags the frame's left handle with
 * touch events sent to the dialog's decor view, reads the kept range from the fragment's
 * clipConfig field, and checks the edit preview's duration and the text of the file it plays.
 * clipsOff resets both the server config and the app's pref after each test.
 */
package com.duowan.minivideo.main.camera.localvideo;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.DeviceMediaStore;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.duowan.minivideo.main.camera.edit.EditActivity;
import com.duowan.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.zalsaza.StandInMedia;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.main.camera.CameraTests.open;
import static com.duowan.minivideo.main.camera.CameraTests.openRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Local video: from the record screen, VideoLocalActivity lists the device's videos (the
 * media store's and those in DCIM/Camera); picking one transcodes it and opens the edit page with
 * it. With the server's localvideo_clips on, the pick opens the trim screen first, and the edit
 * page gets the part kept.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    /**
     * The server's switch and the app's copy of it (AppPrefs outlives the test's Application).
     */
    @After
    public void clipsOff() {
        server.data.configs.remove("soda");
        // Without this reset, the next test would still see "1" in the pref and open the trim
        // screen.
        AppPrefs.getInstance().putString("LOCAL_VIDEO_CLIPS", "0");
    }

    @Test
    public void pickedVideoIsTranscodedAndOpensTheEditor() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // A 9000 ms, 720x1280 file placed only in the camera folder; nothing inserts it into the
        // media store.
        StandInMedia.writePlaceholder(new File(camera, "VID_20240101_120000.mp4").getPath(), 9000, 720, 1280, "a video taken with the camera");
        // another app's video, which only the media store names
        File movie = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "trip.mp4");
        StandInMedia.writePlaceholder(movie.getPath(), 6000, 720, 1280, "a video saved by another app");
        ContentValues entry = new ContentValues();
        entry.put(MediaStore.MediaColumns.DATA, movie.getPath());
        entry.put(MediaStore.Video.VideoColumns.DURATION, 6000L);
        // DATE_MODIFIED is in seconds, while lastModified is in milliseconds.
        entry.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, movie.lastModified() / 1000);
        DeviceMediaStore.register().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, entry);

        VideoLocalActivity local = openLocalVideo();
        RecyclerView grid = local.findViewById(R.id.album_grid);
        // Two items are expected: the camera-folder file and the media store's entry.
        waitUntil("the media store's video and the camera's are listed", 10, () -> grid.getChildCount() == 2);
        Screens.save(local, "local-video-1-list");
        // "00:06" is how the grid labels 6000 ms, so this picks the media store's video.
        video(grid, "00:06").performClick();

        EditActivity edit = open(EditActivity.class);
        assertEquals(6000, preview(edit).getVideoView().getDuration());
    }

    /**
     * The server's localvideo_clips on: the picked video (30 s) opens the trim screen, whose frame
     * covers its first 20 s; with the left handle dragged in, the part kept is what the frame then
     * covers, and the edit page plays that part, from its start.
     */
    @Test
    public void withClipsOnThePickedVideoIsTrimmedForTheEditor() throws Exception {
        Map<String, String> config = new HashMap<>();
        config.put("localvideo_clips", "1");
        config.put("video_quality", "{}");
        server.data.configs.put("soda", config);
        // openMain lets the app take the server's config. The wait then makes sure the pref holds
        // "1" before the record screen and the list are opened.
        AppDriver.device();
        openMain();
        waitUntil("the server's switch is kept", () -> "1".equals(AppPrefs.getInstance().getString("LOCAL_VIDEO_CLIPS", "0")));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        StandInMedia.writePlaceholder(new File(camera, "VID_20240102_090000.mp4").getPath(), 30000, 720, 1280, "a long walk");

        VideoLocalActivity local = openLocalVideo();
        RecyclerView grid = local.findViewById(R.id.album_grid);
        waitUntil("the video is listed", 10, () -> grid.getChildCount() == 1);
        video(grid, "00:30").performClick();
        waitUntil("the trim screen shows", 10, () -> trim(local) != null && trim(local).getView() != null && trim(local).getView().isShown());
        LocalVideoEditFragment trim = trim(local);
        // the inside of the frame, between its 13 dp handles, covers 0..20 s at first
        View frame = trim.getView().findViewById(R.id.clip_selector);
        // Converts 13 dp to pixels; at density 2 that is 26 px.
        int handle = Math.round(13 * frame.getResources().getDisplayMetrics().density);
        int[] at = new int[2];
        frame.getLocationOnScreen(at);
        int left = at[0] + handle;
        // The inside width stands for 20000 ms. For example, a 400 px inside gives 50 ms per
        // pixel.
        int inside = frame.getWidth() - 2 * handle;
        // The finger goes down at the middle of the left handle and moves to a quarter of the
        // inside. With a 400 px inside that is 100 px, about 5000 ms.
        drag(trim.getDialog(), at[0] + handle / 2, left + inside / 4, at[1] + frame.getHeight() / 2);
        // The location is read again because the drag has moved the frame.
        frame.getLocationOnScreen(at);
        ClipVideoInfo kept = ReflectionHelpers.getField(trim, "clipConfig");
        int start = kept.clipStart;
        int end = kept.clipEnd;
        // The expected start is the shift of the frame's inner left edge, scaled to ms, within one
        // pixel's worth of tolerance. For example, 100 px of 400 gives 5000 ± 50.
        assertEquals("the start the frame covers", (at[0] + handle - left) * 20000 / inside, start, 20000 / inside);
        // The end is found the same way, from the frame's inner right edge after the drag.
        assertEquals("the end the frame covers", (at[0] + frame.getWidth() - handle - left) * 20000 / inside, end, 20000 / inside);
        Screens.save(trim.getDialog(), "local-video-2-trim");
        trim.getView().findViewById(R.id.clip_finish).performClick();

        EditActivity edit = open(EditActivity.class);
        // The edit preview's duration must be within 1 ms of the kept span.
        assertEquals("the part kept", end - start, preview(edit).getVideoView().getDuration(), 1);
        String played = ReflectionHelpers.getField(preview(edit), "videoPath");
        // The played file's bytes are read as UTF-8 and must contain the start in seconds as a
        // float. For example, start 5000 gives " at 5.0 s".
        assertTrue("from its start", new String(Files.readAllBytes(Paths.get(played)), "UTF-8").contains(" at " + start / 1000.0f + " s"));
    }

    /**
     * A finger on the dialog at x0 moved to x1 and lifted there, the screen laid out after each.
     */
    private static void drag(Dialog dialog, int x0, int x1, int y) throws Exception {
        View decor = dialog.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events share the down time. DOWN is at x0, and MOVE and UP are both at x1.
            decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, action == MotionEvent.ACTION_DOWN ? x0 : x1, y, 0));
            // After each event the test waits until no layout is pending, so the next event hits
            // the frame where it was laid out.
            waitUntil("the frame is laid out", 16, () -> !decor.isLayoutRequested());
        }
    }

    private static VideoLocalActivity openLocalVideo() throws Exception {
        RecordActivity record = openRecord(null);
        record.findViewById(R.id.local_video_btn).performClick();
        return open(VideoLocalActivity.class);
    }

    private static View video(RecyclerView grid, String length) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView time = grid.getChildAt(i).findViewById(R.id.video_time);
            // Items are matched by their time label. If none matches, an AssertionError names the
            // length that was sought.
            if (length.equals(time.getText().toString())) {
                // The thumbnail is returned because it is the view that takes the click.
                return grid.getChildAt(i).findViewById(R.id.video_thumbnail);
            }
        }
        throw new AssertionError("no video of " + length);
    }

    private static LocalVideoEditFragment trim(VideoLocalActivity local) {
        return (LocalVideoEditFragment) local.getSupportFragmentManager().findFragmentByTag("localEdit");
    }

    private static BaseVideoPreviewFragment preview(EditActivity edit) {
        // The preview is nested: it is the "base_video" child of the fragment tagged "preview".
        return (BaseVideoPreviewFragment) edit.getSupportFragmentManager()
                .findFragmentByTag("preview").getChildFragmentManager().findFragmentByTag("base_video");
    }
}
