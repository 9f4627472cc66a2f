/*
 * Drives the profile edit page: saving a new name and signature, refusing an empty name, and
 * choosing an avatar from the album or the camera, then cropping and saving it. No real album or
 * camera runs. The test reads the intent the page started with getNextStartedActivityForResult,
 * writes a test bitmap where the page will look, and answers with receiveResult. The crop page's
 * result is handed back the same way, and saving needs a confirmation dialog before the page
 * finishes. All tests share one server for the class, and each signs in as the user whose server
 * record it then checks.
 */
package com.duowan.minivideo.main.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.duowan.minivideo.DeviceMediaStore;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;
import com.duowan.minivideo.userinfo.UserInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.device;
import static com.duowan.minivideo.AppDriver.dialogOf;
import static com.duowan.minivideo.AppDriver.dialogView;
import static com.duowan.minivideo.AppDriver.open;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.signIn;
import static com.duowan.minivideo.AppDriver.tap;
import static com.duowan.minivideo.AppDriver.tapShown;
import static com.duowan.minivideo.AppDriver.toast;
import static com.duowan.minivideo.AppDriver.type;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.main.personal.Views.fragment;
import static com.duowan.minivideo.main.personal.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the profile from the Me tab: the new name, signature and avatar (from the album or the
 * camera) are kept by the server, and the Me tab shows the name and signature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PersonalEditTest {

    /**
     * Shared by the class; one test's profile changes remain for the next.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void savedNameAndSignatureReachTheServerAndTheMeTab() throws Exception {
        device();
        signIn("carol", "carol123");
        ServerData.User carol = server.data.userByAccount("carol");
        MainActivity main = openMain();
        tap(main.findViewById(R.id.ll_personal));
        MeFragment me = fragment(main.getSupportFragmentManager().getFragments(), MeFragment.class);
        // The edit entry is tapped only once the Me tab shows carol's nick.
        waitUntil("carol's profile is shown", () -> carol.nick.equals(text(me.getView(), R.id.tv_username)));

        tap(me.getView().findViewById(R.id.tv_edit));
        PersonalEditActivity edit = open(PersonalEditActivity.class, null);
        // Opened from the Me tab with a null intent, the name field still starts with carol's nick
        // from the server.
        assertEquals(carol.nick, text(edit.getWindow().getDecorView(), R.id.et_nickname));
        Screens.save(edit, "personal-edit");
        type(edit, R.id.et_nickname, "Carol C");
        type(edit, R.id.et_sign, "每天都出门");
        tap(edit.findViewById(R.id.tv_save));
        // Saving shows a confirmation dialog, whose tv_ok must be tapped.
        tap(dialogView(edit, R.id.tv_ok));

        // The page finishing is the sign that the save is done; carol's server record is checked
        // right after, so the change must have reached it by then.
        waitUntil("the edit page closes", edit::isFinishing);
        assertEquals("Carol C", carol.nick);
        assertEquals("每天都出门", carol.sign);
        View page = me.getView();
        // The Me tab's view from before the edit is reused, so it must update in place to show the
        // new values.
        waitUntil("the Me tab shows them", () -> "Carol C".equals(text(page, R.id.tv_username))
                && "每天都出门".equals(text(page, R.id.tv_sign)));
    }

    @Test
    public void anEmptyNameIsRefusedAndNothingIsSent() throws Exception {
        device();
        signIn("bob", "bob123");
        ServerData.User bob = server.data.userByAccount("bob");
        String name = bob.nick;
        // Here the page is opened directly with a UserInfo extra under UserInfo.TAG, not through
        // the Me tab; only userId and nickName are set.
        UserInfo shown = new UserInfo();
        shown.userId = bob.uid;
        shown.nickName = bob.nick;
        Intent intent = new Intent().putExtra(UserInfo.TAG, shown);
        PersonalEditActivity edit = open(PersonalEditActivity.class, intent);
        type(edit, R.id.et_nickname, "");
        tap(edit.findViewById(R.id.tv_save));

        // The refusal is a toast with this exact text.
        assertEquals("昵称不能为空", toast());
        // No dialog fragment may exist, so the confirmation step was never reached.
        for (Fragment f : edit.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof DialogFragment);
        }
        assertFalse(edit.isFinishing());
        // bob's server nick is unchanged, so nothing was sent.
        assertEquals(name, bob.nick);
    }

    @Test
    public void aPictureFromTheAlbumIsCroppedUploadedAndKeptAsTheAvatar() throws Exception {
        device();
        signIn("alice", "alice123");
        ServerData.User alice = server.data.userByAccount("alice");
        // Storage permissions are granted before the album is used.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A 64x64 PNG is written to the app's files directory and later returned as a file URI.
        File picture = new File(app().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3a7bd5);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PersonalEditActivity edit = openEditFromTheMeTab(alice);

        tap(edit.findViewById(R.id.civ_head));
        View album = dialogView(edit, R.id.tv_album_select);
        Screens.save(dialogOf(edit, PhotoSelectDialogFragment.TAG), "personal-edit-photo-sheet");
        tapShown(album);
        // The album is an ACTION_PICK intent started for a result; it is answered with the file's
        // URI as the data.
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // After the pick the page starts the crop page for a result; the same intent opens
        // UCropActivity so the test can drive it.
        Intent cropping = shadowOf(edit).getNextStartedActivityForResult().intent;
        UCropActivity crop = open(UCropActivity.class, cropping);
        Screens.save(crop, "personal-edit-crop");
        cropSaveAndCheckTheAvatar(edit, cropping, crop, alice);
    }

    @Test
    public void aPhotoStoredTransposedIsShownTurnedBackOnTheCropPage() throws Exception {
        device();
        signIn("alice", "alice123");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // stored 64x32 with a red top-left corner; its EXIF asks for a transpose (turn and mirror)
        File picture = new File(app().getFilesDir(), "transposed.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff0000ff);
            Paint red = new Paint();
            red.setColor(0xffff0000);
            // The red square covers 16x16 at the origin of the 64x32 image.
            new Canvas(bitmap).drawRect(0, 0, 16, 16, red);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(picture.getPath());
        // The orientation is set after the JPEG is written; saveAttributes writes it back into the
        // file.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_TRANSPOSE));
        exif.saveAttributes();
        PersonalEditActivity edit = openEditFromTheMeTab(server.data.userByAccount("alice"));

        tap(edit.findViewById(R.id.civ_head));
        tapShown(dialogView(edit, R.id.tv_album_select));
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        UCropActivity crop = open(UCropActivity.class, shadowOf(edit).getNextStartedActivityForResult().intent);

        // A transpose maps (x,y) to (y,x). The 64x32 image is therefore shown as 32x64, and the
        // 16x16 square at the origin stays at the top left, so pixel (4,4) must be red.
        Bitmap shown = ((BitmapDrawable) crop.cropView.getDrawable()).getBitmap();
        assertEquals(32, shown.getWidth());
        assertEquals(64, shown.getHeight());
        // Only the red channel is checked, with a margin of 200, so small changes from the JPEG
        // encoding still pass.
        assertTrue("the red corner stays top-left", Color.red(shown.getPixel(4, 4)) > 200);
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedUploadedAndKeptAsTheAvatar() throws Exception {
        device();
        signIn("bob", "bob123");
        ServerData.User bob = server.data.userByAccount("bob");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registered so the camera's output URI can be turned into a file path to write the photo
        // to.
        DeviceMediaStore mediaStore = DeviceMediaStore.register();
        PersonalEditActivity edit = openEditFromTheMeTab(bob);

        tap(edit.findViewById(R.id.civ_head));
        tapShown(dialogView(edit, R.id.tv_take_photo));
        // Kept as IntentForResult and checked for null first, so a camera that was never started
        // fails with a message.
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertNotNull("the camera is started", started);
        Intent camera = started.intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its photo where the media store entry it was given points
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // path(output) gives the file behind the entry the page handed the camera; a 64x64 JPEG is
        // written there.
        try (FileOutputStream out = new FileOutputStream(mediaStore.path(output))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera answers with no intent, so the page must take the photo from the output entry
        // it created.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropping = shadowOf(edit).getNextStartedActivityForResult().intent;
        cropSaveAndCheckTheAvatar(edit, cropping, open(UCropActivity.class, cropping), bob);
    }

    @Test
    public void aCameraThatAlsoReturnsAnIntentStillHasItsPhotoCropped() throws Exception {
        device();
        signIn("bob", "bob123");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        DeviceMediaStore mediaStore = DeviceMediaStore.register();
        PersonalEditActivity edit = openEditFromTheMeTab(server.data.userByAccount("bob"));

        tap(edit.findViewById(R.id.civ_head));
        tapShown(dialogView(edit, R.id.tv_take_photo));
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(mediaStore.path(output))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Unlike the test above, the result carries an empty intent; the page must still read the
        // photo from the output entry and start the crop page.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult cropping = shadowOf(edit).getNextStartedActivityForResult();
        assertNotNull("the photo goes to the crop page", cropping);
        // Only the component's class name is checked; the crop page is not opened in this test.
        assertEquals(UCropActivity.class.getName(), cropping.intent.getComponent().getClassName());
    }

    /**
     * The user's edit page, opened from the Me tab's 编辑资料.
     */
    private static PersonalEditActivity openEditFromTheMeTab(ServerData.User user) throws Exception {
        // Each call opens the main screen again, taps the personal tab and waits for the user's
        // nick before tapping tv_edit.
        MainActivity main = openMain();
        tap(main.findViewById(R.id.ll_personal));
        MeFragment me = fragment(main.getSupportFragmentManager().getFragments(), MeFragment.class);
        waitUntil(user.nick + "'s profile is shown", () -> user.nick.equals(text(me.getView(), R.id.tv_username)));
        tap(me.getView().findViewById(R.id.tv_edit));
        return open(PersonalEditActivity.class, null);
    }

    /**
     * The picture is cropped and the profile saved: the server keeps the upload as the avatar.
     */
    private void cropSaveAndCheckTheAvatar(PersonalEditActivity edit, Intent cropping, UCropActivity crop,
                                           ServerData.User user) throws Exception {
        // tv_select finishes the crop page with a result; that code and intent are passed to the
        // edit page as the crop's answer.
        tap(crop.findViewById(R.id.tv_select));
        shadowOf(edit).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        tap(edit.findViewById(R.id.tv_save));
        tap(dialogView(edit, R.id.tv_ok));

        waitUntil("the edit page closes", edit::isFinishing);
        // The stored avatar key must begin with "avatar-", the uid and a dash, e.g. uid 1002 gives
        // "avatar-1002-…". The key itself is the failure message.
        assertTrue(user.avatar, user.avatar.startsWith("avatar-" + user.uid + "-"));
        // The key must name a non-empty file in the server's files map.
        assertTrue(server.data.files.get(user.avatar).length > 0);
    }
}
