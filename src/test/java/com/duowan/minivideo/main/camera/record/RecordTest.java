package com.duowan.minivideo.main.camera.record;

import android.view.View;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.duowan.minivideo.main.camera.edit.EditActivity;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.zalsaza.StandInMedia;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.duowan.minivideo.main.camera.CameraTests.model;
import static com.duowan.minivideo.main.camera.CameraTests.open;
import static com.duowan.minivideo.main.camera.CameraTests.openRecord;
import static com.duowan.minivideo.main.camera.CameraTests.recordSegment;
import static com.duowan.minivideo.main.camera.CameraTests.segment;
import static com.duowan.minivideo.main.camera.CameraTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Recording (job 25): RecordActivity with the recorder stand-in, segments, delete, finish, the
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

    @Test
    public void recordsSegmentsDeletesTheLastAndOpensTheEditorWithTheJoinedFile() throws Exception {
        recordSegment(record, 3000);
        recordSegment(record, 2500);
        File first = segment(model, 1), second = segment(model, 2);
        waitUntil("both segments are written", () -> first.isFile() && second.isFile());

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
}
