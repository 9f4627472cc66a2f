/*
 * Robolectric test of the main screen's shoot entry against a replacement server built from the
 * sample stub and published once for the class. It grants camera and audio permissions and opens
 * the main screen. It waits until the app has stored the server's style data, then taps the camera
 * button. It then checks three things: the recorder opens flagged to show the style chooser, the
 * chooser holds one style, and no video file name is set until that style is tapped and the
 * recorder gets ready.
 */
package com.duowan.minivideo.main.playentry;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.duowan.baseui.util.PrefsUtil;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.replacement.ReplacementServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.device;
import static com.duowan.minivideo.AppDriver.dialogOf;
import static com.duowan.minivideo.AppDriver.dialogView;
import static com.duowan.minivideo.AppDriver.open;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.tap;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shoot entry of the main screen: the server's shot-inlet config gives it styles
 * (their covers downloaded); a tap then opens the recorder behind the style chooser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ShootEntryTest {

    @BeforeClass
    public static void server() throws Exception {
        ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Test
    public void theServersStyleIsChosenInTheChooserAndTheRecorderStarts() throws Exception {
        device();
        // Both permissions are granted on the shadow application before any screen opens, so every
        // activity in the run sees them as held.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = openMain();
        // kept once every style's cover is downloaded
        waitUntil("the server's style is ready", 10, () -> PrefsUtil.getStringPref(app(), "play_entry_images_url").contains("随手拍"));
        tap(main.findViewById(R.id.lay_shoot).findViewById(R.id.camera_img));

        RecordActivity record = open(RecordActivity.class, null);
        assertTrue("styles lead to the chooser", record.getIntent().getBooleanExtra("KEY_DATA_FAST_OPEN", false));
        // The style's view is taken now so it can be tapped after the chooser has been saved and
        // the looper advanced.
        View style = dialogView(record, R.id.record_choose_item_img);
        Dialog chooser = dialogOf(record, "record_choose");
        Screens.save(chooser, "shoot-entry-1-chooser"); // its first frame starts the list's slide-in
        // Advances the main looper's clock by one second, so the posted animation frames run
        // between the two saves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.save(chooser, "shoot-entry-1-chooser"); // where the slide-in ends
        // The chooser's list adapter must hold exactly one style.
        assertEquals(1, ((RecyclerView) dialogView(record, R.id.record_choose_recview)).getAdapter().getItemCount());
        // Still null here shows the recorder has set up no file before a style is chosen. The wait
        // after the tap checks that it gets one.
        assertNull("the recorder waits for the choice", record.getRecordModel().mSaveVideoFileName);

        tap(style);
        View capture = record.findViewById(R.id.button_capture_video);
        // isFinishing rules out a recorder that closed itself. A non-null file name shows that
        // choosing the style let recording set up.
        waitUntil("the recorder is ready", 10, () -> capture.isShown() && !record.isFinishing()
                && record.getRecordModel().mSaveVideoFileName != null);
    }
}
