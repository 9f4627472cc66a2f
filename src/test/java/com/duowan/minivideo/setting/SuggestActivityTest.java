/*
 * Tests the feedback screen against one replacement server built from the sample data; each test
 * starts from a fresh device and the app's main screen. Every test first records how many
 * feedbacks the server already holds, because that list grows across tests. It then finds its own
 * entry at that index. The screen is opened directly with the app-id extra that the feedback route
 * supplies. After a submission the test waits for the server's list to grow, calls
 * LogUploadCoreImplTest.uploadsFinished(), and only then reads the stored text or file. The photo
 * test fakes an album app and hands results back by hand through the picture taker.
 */
package com.duowan.minivideo.setting;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;

import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.business.coreimpl.logupload.LogUploadCoreImplTest;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;
import com.duowan.minivideo.setting.photopick.PictureTakerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.open;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.tap;
import static com.duowan.minivideo.AppDriver.toast;
import static com.duowan.minivideo.AppDriver.type;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback (SuggestActivity, the screen of route /SUGGEST/Activity that the web feedback page's
 * button opens): the text, the contact and a photo from the album (packed with the logs) reach
 * the server, which keeps them; an empty text is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {

    /**
     * Shared by the class; its feedbacks and files lists only grow, so tests index from the size
     * they saw at their start.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Before
    public void started() throws Exception {
        AppDriver.device();
        openMain();
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        // The size before submitting is the index at which this test's feedback will be stored.
        int before = server.data.feedbacks.size();
        SuggestActivity suggest = openSuggest();

        type(suggest, R.id.edt_suggest, "视频播放到一半卡住了");
        type(suggest, R.id.edt_contact, "13800000009");
        Screens.save(suggest, "suggest-1-typed");
        tap(suggest.findViewById(R.id.txt_commit));
        // Commit finishes the screen at once; the upload goes on after it, which is why the server
        // is polled below.
        assertTrue(suggest.isFinishing());

        waitUntil("the server keeps the feedback", 100, () -> server.data.feedbacks.size() > before);
        LogUploadCoreImplTest.uploadsFinished();
        ServerData.Feedback kept = server.data.feedbacks.get(before);
        // The kept text is a JSON object: the typed feedback under "feedback", the contact under
        // "contactInfo", and the app id under "appId".
        JSONObject text = new JSONObject(kept.text);
        assertEquals("视频播放到一半卡住了", text.getString("feedback"));
        assertEquals("13800000009", text.getString("contactInfo"));
        // The app id is the one openSuggest() passed in the intent extra.
        assertEquals("soda-android", text.getString("appId"));
    }

    @Test
    public void aPhotoFromTheAlbumGoesWithTheFeedback() throws Exception {
        int before = server.data.feedbacks.size();
        // Storage permissions are granted up front, so picking a picture does not stop at a
        // permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the device's album app, which the picture taker asks for a picture
        ComponentName album = new ComponentName("com.example.gallery", "com.example.gallery.PickActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(album);
        IntentFilter picks = new IntentFilter(Intent.ACTION_PICK, "image/*");
        picks.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(album, picks);
        // A 32x32 PNG in the files directory; its exact bytes are compared later with what reached
        // the server.
        File picture = new File(app().getFilesDir(), "feedback-shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SuggestActivity suggest = openSuggest();
        type(suggest, R.id.edt_suggest, "截图里的按钮点不动");

        tap(suggest.findViewById(R.id.iv_add));
        // The add button starts PictureTakerActivity for a result; the shadow hands back the
        // intent it used.
        Intent taking = shadowOf(suggest).getNextStartedActivityForResult().intent;
        PictureTakerActivity taker = open(PictureTakerActivity.class, taking);
        Intent gallery = shadowOf(taker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery's answer to the taker: OK with the picture file's Uri, as an album app would
        // return it.
        shadowOf(taker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The taker's result code and intent are delivered to the feedback screen under its
        // original request, as if the taker had finished.
        shadowOf(suggest).receiveResult(taking, shadowOf(taker).getResultCode(), shadowOf(taker).getResultIntent());
        tap(suggest.findViewById(R.id.txt_commit));

        waitUntil("the server keeps the feedback", 100, () -> server.data.feedbacks.size() > before);
        LogUploadCoreImplTest.uploadsFinished();
        ServerData.Feedback kept = server.data.feedbacks.get(before);
        assertEquals("截图里的按钮点不动", new JSONObject(kept.text).getString("feedback"));
        // The server keeps the uploaded zip in its files under the feedback's file key. The entry
        // named after the picture must hold the same bytes, and a missing entry yields null, which
        // fails the comparison.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), entry(server.data.files.get(kept.file), picture.getName()));
    }

    /**
     * The bytes of the named entry of a zip file, null when it has none.
     */
    private static byte[] entry(byte[] zip, String name) throws Exception {
        // Entries are scanned in order, and the first one with a matching name is read to its end.
        // Once read returns -1 for that entry's end, the collected bytes are returned.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().equals(name)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    return out.toByteArray();
                }
            }
        }
        return null;
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        int before = server.data.feedbacks.size();
        SuggestActivity suggest = openSuggest();

        // Text made only of spaces must be refused, just like empty text.
        type(suggest, R.id.edt_suggest, "   ");
        // Clicked directly, then the main looper is idled, so that the refusal toast has been
        // posted before it is read.
        suggest.findViewById(R.id.txt_commit).performClick();
        AppDriver.idle();
        assertEquals(app().getString(R.string.str_input_exceed_min), toast());
        // A refused commit leaves the screen open and sends nothing to the server.
        assertFalse(suggest.isFinishing());
        assertEquals(before, server.data.feedbacks.size());
    }

    /**
     * With the intent of its route, as ARouterNavigationUtils.toFeedback() opens it (ARouter keeps
     * the Application of its first init, so a test can't catch what it starts after the first).
     */
    private static SuggestActivity openSuggest() throws Exception {
        // The "extra_app_id" value is what the server later stores as the feedback's appId.
        return open(SuggestActivity.class, new Intent().putExtra("extra_app_id", "soda-android"));
    }
}
