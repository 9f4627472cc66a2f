package com.duowan.minivideo.main.camera.edit;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.duowan.minivideo.expose.export.ExportService;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.zalsaza.StandInMedia;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.duowan.minivideo.AppDriver.app;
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
 * Save (job 31): on the edit page, "save to the device" exports the video (ExportService) and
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
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LegacyMediaStore mediaStore = new LegacyMediaStore();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        RecordActivity record = openRecord(null);
        recordSegment(record, 3000);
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
            video[0] = videos != null && videos.length == 1 ? videos[0] : null;
            return video[0] != null && covers != null && covers.length == 1 && !mediaStore.paths.isEmpty();
        });
        assertEquals("the recorded video", recorded, StandInMedia.probe(video[0].getPath()).lengthMs);
        assertEquals(video[0].getAbsolutePath(), mediaStore.paths.get(0));
    }

    /**
     * The media store of the devices the app was made for (before Android 10), which takes a
     * file's path (_data) with its entry; Robolectric's own refuses that, as Android 10 does.
     */
    static class LegacyMediaStore extends ContentProvider {
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
