/*
 * Drives the edit page's save-to-device button. After the app starts ExportService, the test
 * builds that service from the started intent and then polls DCIM/soda on external storage. The
 * first test registers DeviceMediaStore to capture the inserted path, and compares the saved
 * video's length with the recorded segment's using StandInMedia.probe. The second puts a plain
 * file where the video folder would go before anything runs, then waits for the failure toast and
 * checks that close starts MainActivity.
 */
package com.duowan.minivideo.main.camera.edit;

import android.Manifest;
import android.os.Environment;

import com.duowan.minivideo.DeviceMediaStore;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.expose.export.ExportService;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.zalsaza.StandInMedia;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.nextStarted;
import static com.duowan.minivideo.AppDriver.toast;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.main.camera.CameraTests.model;
import static com.duowan.minivideo.main.camera.CameraTests.nextService;
import static com.duowan.minivideo.main.camera.CameraTests.open;
import static com.duowan.minivideo.main.camera.CameraTests.openRecord;
import static com.duowan.minivideo.main.camera.CameraTests.recordSegment;
import static com.duowan.minivideo.main.camera.CameraTests.segment;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Save: on the edit page, "save to the device" exports the video (ExportService) and
 * SaveLocalVideoFragment copies the exported video and its cover to DCIM/soda and adds the video
 * to the device's media store.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveLocalVideoTest {

    @BeforeClass
    public static void server() throws Exception {
        ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Test
    public void exportedVideoAndCoverAreCopiedToTheDevicesVideoFolder() throws Exception {
        // The storage permissions are granted before recording, so the copy to external storage is
        // allowed.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMediaStore mediaStore = DeviceMediaStore.register();
        RecordActivity record = openRecord(null);
        recordSegment(record, 3000);
        // Index 1 is the file that recordSegment waited for after its single 3 s take. Its length
        // is read before the edit page takes over.
        long recorded = StandInMedia.probe(segment(model(record), 1).getPath()).lengthMs;
        record.findViewById(R.id.finish_record).performClick();
        EditActivity edit = open(EditActivity.class);

        edit.findViewById(R.id.edit_export_local).performClick();
        Robolectric.buildService(ExportService.class, nextService(ExportService.class)).create().startCommand(0, 1);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/soda");
        File[] video = new File[1];
        waitUntil("the video and the cover are saved", 10, () -> {
            File[] videos = new File(dcim, "video").listFiles();
            File[] covers = new File(dcim, "cover").listFiles();
            // Exactly one file is required in each folder. A missing folder, an empty one or one
            // with more files keeps the wait going.
            video[0] = videos != null && videos.length == 1 ? videos[0] : null;
            return video[0] != null && covers != null && covers.length == 1 && !mediaStore.paths.isEmpty();
        });
        // findViewById returns null until the saved layout is in the page, hence the null check
        // before isShown.
        waitUntil("the saved screen shows", () -> edit.findViewById(R.id.local_save_bottom_lay) != null
                && edit.findViewById(R.id.local_save_bottom_lay).isShown());
        Screens.save(edit, "save-local-1-saved");
        assertEquals("the recorded video", recorded, StandInMedia.probe(video[0].getPath()).lengthMs);
        // The first path inserted into the media store must be the saved video's absolute path.
        assertEquals(video[0].getAbsolutePath(), mediaStore.paths.get(0));
    }

    /**
     * The copy to DCIM fails (a file stands where the video folder goes): the user is told, and
     * close still leaves the saved screen.
     */
    @Test
    public void aFailedCopyIsToldAndCloseStillLeaves() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File soda = new File(Environment.getExternalStorageDirectory(), "DCIM/soda");
        soda.mkdirs();
        // createNewFile leaves a regular file named video, so no directory of that name can be
        // made under DCIM/soda.
        new File(soda, "video").createNewFile();
        RecordActivity record = openRecord(null);
        recordSegment(record, 3000);
        record.findViewById(R.id.finish_record).performClick();
        EditActivity edit = open(EditActivity.class);

        edit.findViewById(R.id.edit_export_local).performClick();
        Robolectric.buildService(ExportService.class, nextService(ExportService.class)).create().startCommand(0, 1);
        waitUntil("the failure is told", 10, () -> "保存本地视频失败".equals(toast()));
        edit.findViewById(R.id.local_save_close).performClick();
        // nextStarted takes MainActivity's intent from the started-activity queue, which shows
        // that close started it.
        nextStarted(MainActivity.class);
    }
}
