package com.duowan.minivideo.main.camera.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.component.Button;
import com.duowan.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.duowan.minivideo.main.camera.edit.EditActivity;
import com.duowan.minivideo.main.camera.model.CameraModel;
import com.duowan.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.record.presenter.RecordPresenter;
import com.duowan.minivideo.main.music.ui.MusicStoreActivity;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.zalsaza.StandInMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static com.duowan.minivideo.AppDriver.dialogOf;
import static com.duowan.minivideo.AppDriver.dialogView;
import static com.duowan.minivideo.AppDriver.nextStarted;
import static com.duowan.minivideo.AppDriver.tap;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.main.camera.CameraTests.closeOpened;
import static com.duowan.minivideo.main.camera.CameraTests.model;
import static com.duowan.minivideo.main.camera.CameraTests.open;
import static com.duowan.minivideo.main.camera.CameraTests.openRecord;
import static com.duowan.minivideo.main.camera.CameraTests.pass;
import static com.duowan.minivideo.main.camera.CameraTests.recordSegment;
import static com.duowan.minivideo.main.camera.CameraTests.segment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording: RecordActivity with the recorder stand-in, segments, delete, finish, the
 * concat and the edit page; the rule that a video is at least 2 s long.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    private RecordActivity record;
    private RecordModel model;

    @BeforeClass
    public static void server() throws Exception {
        ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Before
    public void openRecordScreen() throws Exception {
        record = openRecord(null);
        model = model(record);
    }

    @After
    public void closeEditPages() {
        closeOpened();
    }

    @Test
    public void recordsSegmentsDeletesTheLastAndOpensTheEditorWithTheJoinedFile() throws Exception {
        Screens.save(record, "record-0-ready");
        recordSegment(record, 3000);
        recordSegment(record, 2500);
        Screens.save(record, "record-1-two-segments");
        File first = segment(model, 1), second = segment(model, 2);
        waitUntil("both segments are written", 10, () -> first.isFile() && second.isFile());

        // the clip button shows what is recorded, joined; finishing it without a cut goes back
        tap(titled(record.getWindow().getDecorView(), "剪辑").findViewById(R.id.button_image));
        View clipFinish = dialogView(record, R.id.clip_finish);
        DialogFragment clip = (DialogFragment) record.getSupportFragmentManager().findFragmentByTag("preview");
        BaseVideoPreviewFragment clipPreview = (BaseVideoPreviewFragment) clip.getChildFragmentManager().findFragmentByTag("base_video");
        waitUntil("the clip preview has the joined file", 10, () -> clipPreview.getVideoView() != null && clipPreview.getVideoView().getDuration() > 0);
        assertEquals(StandInMedia.probe(first.getPath()).lengthMs + StandInMedia.probe(second.getPath()).lengthMs, clipPreview.getVideoView().getDuration());
        Screens.save(clip.getDialog(), "record-4-clip");
        tap(clipFinish);
        assertFalse(clip.isAdded());

        View delete = record.findViewById(R.id.delete_record);
        delete.performClick(); // marks the last segment
        delete.performClick(); // deletes it
        assertFalse(second.exists());
        assertEquals(1, model.mBreakPoints);

        recordSegment(record, 2000);
        long length = StandInMedia.probe(first.getPath()).lengthMs + StandInMedia.probe(second.getPath()).lengthMs;
        record.findViewById(R.id.finish_record).performClick();

        EditActivity edit = open(EditActivity.class);
        assertTrue(new File(model.mSaveVideoPath, model.mSaveVideoFileName + ".mp4").isFile());
        BaseVideoPreviewFragment preview = (BaseVideoPreviewFragment) edit.getSupportFragmentManager()
                .findFragmentByTag("preview").getChildFragmentManager().findFragmentByTag("base_video");
        assertEquals("the edit page plays the two segments joined", length, preview.getVideoView().getDuration());
    }

    /**
     * 拍影 off (the default): the snapshot kept for each segment goes with the segment it belongs
     * to, so that the stack still matches the segments left.
     */
    @Test
    public void deletingASegmentWithTheShadowOffDropsItsSnapshot() throws Exception {
        assertFalse(model.isShadow);
        record.showBlurBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)); // the recorder's last frame
        recordSegment(record, 2500);
        recordSegment(record, 2500);
        waitUntil("a snapshot for each segment", 10, () -> model.mShadowPicturePaths.size() == 2);

        View delete = record.findViewById(R.id.delete_record);
        delete.performClick();
        delete.performClick();
        assertEquals(1, model.mBreakPoints);
        assertEquals(1, model.mShadowPicturePaths.size());
    }

    /**
     * A segment whose recording can't start (no recorder to write its file) is not counted: the
     * next one is segment 1 again.
     */
    @Test
    public void aSegmentThatCannotStartIsNotCounted() throws Exception {
        Field recorder = RecordActivity.class.getDeclaredField("recordController");
        recorder.setAccessible(true);
        ((RecordPresenter) recorder.get(record)).release();
        tap(record.findViewById(R.id.button_capture_video));
        assertEquals(0, model.mBreakPoints);
    }

    /**
     * Music from the recorder: the music entry opens the music store; the music it returns is
     * played with the recording (no microphone then) and given to the edit page.
     */
    @Test
    public void musicChosenFromTheEntryPlaysWithTheRecordingAndGoesToTheEditor() throws Exception {
        record.findViewById(R.id.layout_music_entry).performClick();
        Intent store = nextStarted(MusicStoreActivity.class);
        MusicStoreInfoData music = new MusicStoreInfoData();
        music.id = 7;
        music.musicPath = new File(record.getFilesDir(), "song.mp3").getPath();
        shadowOf(record).receiveResult(store, Activity.RESULT_OK, new Intent().putExtra("music_info", music));

        recordSegment(record, 2500);
        assertTrue("the recorder plays it", model.mAudioPlayId > 0);
        assertFalse(model.mEnableAudioRecord);
        record.findViewById(R.id.finish_record).performClick();
        open(EditActivity.class);
        assertEquals(music.musicPath, CameraModel.getInstance().getMediaProcessor().getAudioPath());
    }

    @Test
    public void finishNeedsAtLeastTwoSeconds() throws Exception {
        View finish = record.findViewById(R.id.finish_record);
        View delete = record.findViewById(R.id.delete_record);
        assertFalse(finish.isEnabled());
        recordSegment(record, 1000);
        assertFalse(finish.isEnabled());
        recordSegment(record, 1500);
        assertTrue(finish.isEnabled());

        delete.performClick();
        delete.performClick();
        assertFalse("back under 2 s", finish.isEnabled());
    }

    /**
     * The top bar's controls reach the recorder: the switch turns to the back camera, the flash
     * (settings menu) lights it, and the speed bar's 2X records 2 s of video in 4 s.
     */
    @Test
    public void switchFlashAndSpeedGoToTheRecorder() throws Exception {
        TopBarComponent top = (TopBarComponent) model.recordComponentManager.getComponent("TopBarComponent");
        tap(record.findViewById(R.id.record_rotate_btn));
        assertEquals("back camera", 0, model.isFacing);
        tap(record.findViewById(R.id.record_set_btn));
        tap(top.settingMenu.getContentView().findViewById(R.id.flash_btn));
        tap(top.settingMenu.getContentView().findViewById(R.id.speed_btn));
        tap(record.findViewById(R.id.video_fast));

        recordSegment(record, 4000);
        File file = segment(model, 1);
        assertEquals(2000, StandInMedia.probe(file.getPath()).lengthMs, 150);
        assertEquals("the app's own count", 2000, model.mCaptureDuration, 150);
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("back camera, flash torch"));

        // 拍影 asks first, then keeps the last frame over the preview
        tap(record.findViewById(R.id.record_set_btn));
        tap(top.settingMenu.getContentView().findViewById(R.id.shadow_btn));
        View open = dialogView(record, R.id.shadow_open_btn);
        Screens.save(dialogOf(record, "RecordShadowDialog"), "record-5-shadow");
        tap(open);
        assertTrue(model.isShadow);
    }

    /**
     * The countdown: 3 s chosen in the top bar's panel, the capture tap counts down and recording
     * starts by itself; a tap then keeps the segment.
     */
    @Test
    public void countdownChosenInThePanelStartsTheRecordingByItself() throws Exception {
        tap(record.findViewById(R.id.count_down_btn));
        View three = dialogView(record, R.id.rbDelayThreeSecond);
        Screens.save(ShadowDialog.getLatestDialog(), "record-2-countdown");
        tap(three);
        ShadowDialog.getLatestDialog().cancel();
        View capture = record.findViewById(R.id.button_capture_video);
        tap(capture);
        assertTrue("not before the countdown", model.mHasStopped);
        waitUntil("recording starts by itself", 100, () -> !model.mHasStopped);
        for (int t = 0; t < 2500; t += 100) {
            pass(100);
            Thread.sleep(35);
        }
        tap(capture);
        waitUntil("the segment is kept", 10, () -> model.mHasStopped && segment(model, 1).isFile());
    }

    /**
     * The app's own button (com.duowan.minivideo.main.camera.component.Button) with that title.
     */
    private static View titled(View view, String title) {
        if (view instanceof Button && title.equals(((TextView) view.findViewById(R.id.button_title)).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = titled(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Recording stops by itself at the maximum (20 s) and the edit page opens with the video.
     */
    @Test
    public void recordingStopsAtTheMaximumAndOpensTheEditor() throws Exception {
        tap(record.findViewById(R.id.button_capture_video));
        for (int t = 0; t < 21000 && !model.mHasStopped; t += 100) {
            pass(100);
            Thread.sleep(5);
        }
        open(EditActivity.class);
        long length = StandInMedia.probe(new File(model.mSaveVideoPath, model.mSaveVideoFileName + ".mp4").getPath()).lengthMs;
        assertEquals(20000, length, 200);
    }
}
