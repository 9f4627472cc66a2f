package com.duowan.minivideo.main.camera.edit;

import android.widget.EditText;

import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.expose.export.ExportService;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;
import com.duowan.minivideo.upload.UploadService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.duowan.minivideo.main.camera.CameraTests.nextService;
import static com.duowan.minivideo.main.camera.CameraTests.open;
import static com.duowan.minivideo.main.camera.CameraTests.openRecord;
import static com.duowan.minivideo.main.camera.CameraTests.recordSegment;
import static com.duowan.minivideo.main.camera.CameraTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Publish (job 33): VideoPublishFragment → ExposeServiceImpl → ExportService → PublishTask →
 * PublishModel (upload names and tokens) → UploadService (cloud storage stand-in) → the video's
 * metadata to the server, whose feed then has it.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Test
    public void publishedVideoAppearsInTheServersFeed() throws Exception {
        AppDriver.signIn("alice", "alice123");
        RecordActivity record = openRecord(null);
        recordSegment(record, 3000);
        record.findViewById(R.id.finish_record).performClick();
        EditActivity edit = open(EditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_description)).setText("江边散步 #城市夜景#");

        int before = server.data.videosOf(10001).size();
        edit.findViewById(R.id.edit_publish_cloud).performClick();
        Robolectric.buildService(ExportService.class, nextService(ExportService.class)).create().startCommand(0, 1);
        // UploadService ends its own process when destroyed (it runs in :upload on a device), so
        // it is created and started here and never destroyed.
        Robolectric.buildService(UploadService.class, nextService(UploadService.class)).create().startCommand(0, 1);
        waitUntil("the video is published", () -> server.data.videosOf(10001).size() > before);
        ServerData.Video published = null;
        for (ServerData.Video v : server.data.videosOf(10001)) {
            if (v.title.equals("江边散步 #城市夜景#")) {
                published = v;
            }
        }
        assertNotNull(published);
        assertEquals("the topic its description names", 301, published.topicId);
        assertNotNull("the video file is stored", published.video);
        assertNotNull("the cover is stored", published.cover);
    }
}
