/*
 * Publishes a recorded and edited video through the app's export and upload services and reads the
 * replacement server's data to see what arrived. server() starts that server once and puts a
 * config under "soda" that turns on @ in descriptions. Each test signs in, records 3 s, opens the
 * edit page, subscribes to ExposeEvent on the event bus and taps publish. It then builds
 * ExportService, and in the successful case UploadService, from the intents the app started,
 * because the tests themselves create and start those services with Robolectric. The refused case
 * zeroes the uid of every server session before publishing.
 */
package com.duowan.minivideo.main.camera.edit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.draft.VideoDraftModel;
import com.duowan.minivideo.expose.ExposeTask;
import com.duowan.minivideo.expose.export.ExportService;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.opt.LocalVideo;
import com.duowan.minivideo.replacement.ChannelSession;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;
import com.duowan.minivideo.search.SearchAtActivity;
import com.duowan.minivideo.upload.UploadService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.duowan.minivideo.AppDriver.nextStarted;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.main.camera.CameraTests.nextService;
import static com.duowan.minivideo.main.camera.CameraTests.open;
import static com.duowan.minivideo.main.camera.CameraTests.openRecord;
import static com.duowan.minivideo.main.camera.CameraTests.recordSegment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publish: VideoPublishFragment → ExposeServiceImpl → ExportService → PublishTask →
 * PublishModel (upload names and tokens) → UploadService (cloud storage stand-in) → the video's
 * metadata to the server, whose feed then has it with what was edited; the server's status push
 * (UploadStatusProtocol) then marks the app's video. A refused upload leaves the draft.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * Kept static so that the tests can read server.data and the server's sessions.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
        // the server turns @ on for descriptions (its toggles come with the recorder's settings)
        Map<String, String> config = new HashMap<>();
        // Config values are strings, so video_quality holds its JSON object as text.
        config.put("video_quality", "{\"uploadVideo\":\"0\"}");
        config.put("at_function_toggle", "1");
        server.data.configs.put("soda", config);
    }

    @Test
    public void publishedVideoAppearsInTheServersFeed() throws Exception {
        AppDriver.signIn("alice", "alice123");
        // The test waits until the toggle from the server's config has reached AppPrefs before the
        // edit page is built; the @ icon's visibility is asserted on that page.
        waitUntil("the server's settings are kept", () -> !TextUtils.isEmpty(AppPrefs.getInstance().getString("AT_FUNCTION_TOGGLE")));
        RecordActivity record = openRecord(null);
        recordSegment(record, 3000);
        record.findViewById(R.id.finish_record).performClick();
        EditActivity edit = open(EditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_description)).setText("江边散步 #城市夜景#");
        // bob picked in the @ search that the @ icon opens, 清晨 in the music store
        View at = edit.findViewById(R.id.at_icon);
        assertEquals(View.VISIBLE, at.getVisibility());
        at.performClick();
        // nextStarted returns the intent that the @ click started. receiveResult hands the edit
        // page a RESULT_OK for it, carrying uid 10002 and a name.
        shadowOf(edit).receiveResult(nextStarted(SearchAtActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("AtUid", 10002L).putExtra("AtName", "Bob"));
        MusicStoreInfoData music = new MusicStoreInfoData();
        music.id = 401;
        music.name = "清晨";
        edit.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("music_info", music));
        // The subscription is made before publishing so that no event is missed. The copy-on-write
        // list can be appended to while waitUntil streams over it.
        List<ExposeEvent> events = events();
        Screens.save(edit, "publish-1-filled");

        // The count is taken before publishing because the server's data persists across the tests
        // of this class; the wait compares against it.
        int before = server.data.videosOf(10001).size();
        edit.findViewById(R.id.edit_publish_cloud).performClick();
        // The service is created and then given one start command, with flags 0 and start id 1.
        Robolectric.buildService(ExportService.class, nextService(ExportService.class)).create().startCommand(0, 1);
        // UploadService ends its own process when destroyed (it runs in :upload on a device), so
        // it is created and started here and never destroyed.
        Robolectric.buildService(UploadService.class, nextService(UploadService.class)).create().startCommand(0, 1);
        waitUntil("the video is published", 10, () -> server.data.videosOf(10001).size() > before);
        // Videos are matched by the end of the title, because the title begins with the mention
        // text. If more than one matches, the last one in the server's list is taken.
        ServerData.Video published = null;
        for (ServerData.Video v : server.data.videosOf(10001)) {
            if (v.title.endsWith("江边散步 #城市夜景#")) {
                published = v;
            }
        }
        assertNotNull(published);
        assertEquals("the topic its description names", 301, published.topicId);
        assertNotNull("the video file is stored", published.video);
        assertNotNull("the cover is stored", published.cover);
        // The mention prefix is compared verbatim and carries the uid from the search result.
        assertTrue("the mention of bob", published.title.startsWith("┌@Bob│10002┐"));
        assertEquals("the music chosen", 401, published.musicId);
        long resId = published.id;
        // The event's resId is matched against the id the server gave the video, with event value
        // 40.
        waitUntil("the server's status push marks the video as passed", 10, () -> events.stream().anyMatch(e -> e.resId == resId && e.event == 40));
    }

    @Test
    public void refusedUploadLeavesTheDraftAndIsReported() throws Exception {
        AppDriver.signIn("alice", "alice123");
        RecordActivity record = openRecord(null);
        recordSegment(record, 3000);
        record.findViewById(R.id.finish_record).performClick();
        EditActivity edit = open(EditActivity.class);
        // The draft id is read before publishing so it can match events and read the draft
        // afterwards.
        long draftId = edit.getVideoEditor().getDraftId();
        List<ExposeEvent> events = events();
        int before = server.data.videosOf(10001).size();

        // the server has lost the sign-in, so it gives no upload token
        for (ChannelSession session : server.sessions()) {
            session.uid = 0;
        }
        edit.findViewById(R.id.edit_publish_cloud).performClick();
        // Only ExportService is built here; no UploadService is started in this case.
        Robolectric.buildService(ExportService.class, nextService(ExportService.class)).create().startCommand(0, 1);
        // The event is matched on three fields at once: the draft id, stage 50 and
        // ExposeTask.STATUS_ERROR.
        waitUntil("the failed upload is reported", 10, () -> events.stream().anyMatch(e -> e.id == draftId && e.stage == 50 && e.event == ExposeTask.STATUS_ERROR));
        LocalVideo draft = new VideoDraftModel().getLocalVideo(draftId);
        assertEquals("the draft is kept, its upload stopped", 2, draft.status);
        assertTrue("with its files", new File(draft.draftDir).isDirectory());
        // The server's video count for the account is unchanged from before the publish.
        assertEquals(before, server.data.videosOf(10001).size());
    }

    private static List<ExposeEvent> events() {
        List<ExposeEvent> events = new CopyOnWriteArrayList<>();
        // Each call registers its own subscriber and list, and every ExposeEvent posted from then
        // on is added to that list.
        EventBus.getDefault().register(ExposeEvent.class).subscribe(events::add);
        return events;
    }
}
