package com.duowan.minivideo.main.camera.localvideo;

import android.Manifest;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.duowan.minivideo.main.camera.edit.EditActivity;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.zalsaza.StandInMedia;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.main.camera.CameraTests.open;
import static com.duowan.minivideo.main.camera.CameraTests.openRecord;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Local video (job 34): from the record screen, VideoLocalActivity lists the device's videos;
 * picking one transcodes it and opens the edit page with it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

    @BeforeClass
    public static void server() throws Exception {
        ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Test
    public void pickedVideoIsTranscodedAndOpensTheEditor() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File video = new File(camera, "VID_20240101_120000.mp4");
        StandInMedia.writePlaceholder(video.getPath(), 6000, 720, 1280, "a video taken with the camera");

        RecordActivity record = openRecord(null);
        record.findViewById(R.id.local_video_btn).performClick();
        VideoLocalActivity local = open(VideoLocalActivity.class);
        RecyclerView grid = local.findViewById(R.id.album_grid);
        waitUntil("the video is listed", 10, () -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.video_thumbnail).performClick();

        EditActivity edit = open(EditActivity.class);
        BaseVideoPreviewFragment preview = (BaseVideoPreviewFragment) edit.getSupportFragmentManager()
                .findFragmentByTag("preview").getChildFragmentManager().findFragmentByTag("base_video");
        assertEquals(6000, preview.getVideoView().getDuration());
    }
}
