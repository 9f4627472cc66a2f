/*
 * Robolectric tests of the update check and the policy link, driven through the replacement
 * server's update data. Each test starts the device and the main screen, then sets
 * server.data.update or forceVersions before opening a screen. The After method clears both, so
 * one test's update can't carry into the next. Dialogs are found with the local dialogOf, which
 * polls Robolectric's shown dialogs for one whose context unwraps to the given activity. text then
 * reads a view in that dialog's window.
 */
package com.duowan.minivideo.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;
import com.yy.mobile.util.VersionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.open;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.served;
import static com.duowan.minivideo.AppDriver.tap;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check of the about screen (UpdateActivity.checkUpdate, the update service set up by
 * the main screen): a newer version on the server shows the update dialog with its note; the same
 * version says the app is current. The main screen's forced-version check: a version the server
 * lists must update, with a dialog that can't be put aside. The policy opens the server's page.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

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

    @After
    public void noUpdate() {
        server.data.update = null;
        server.data.forceVersions.clear();
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        server.data.update = update("99.0.0", "修复了播放卡顿");
        AboutActivity about = open(AboutActivity.class, new Intent());

        tap(about.findViewById(R.id.btn_check_new_version));
        // dialogOf waits for the dialog, so the check's answer may arrive after the tap returns.
        Dialog dialog = dialogOf(about);
        assertEquals("修复了播放卡顿", text(dialog, R.id.richTipsNote));
        // Button texts are compared with the app's own string resources, not with fixed text.
        assertEquals(app().getString(R.string.str_about_update), text(dialog, R.id.richBtnRight));
        assertEquals(app().getString(R.string.str_about_cancel), text(dialog, R.id.richBtnLeft));
        Screens.save(dialog, "about-update-dialog");
    }

    @Test
    public void sameVersionSaysItIsCurrent() throws Exception {
        // The server's version is read from the running app, so it always equals the local
        // version.
        server.data.update = update(VersionUtil.getLocalVer(app()).getVersionName(app()), "");
        AboutActivity about = open(AboutActivity.class, new Intent());

        tap(about.findViewById(R.id.btn_check_new_version));
        Dialog dialog = dialogOf(about);
        assertEquals("很棒，已是最新版本!", text(dialog, R.id.richTipsNote));
        Screens.save(dialog, "about-update-current");
    }

    @Test
    public void forcedVersionForcesTheUpdateOnTheMainScreen() throws Exception {
        // The local version joins the forced list, so the running build is the one the server says
        // must update.
        server.data.forceVersions.add(VersionUtil.getLocalVer(app()).getVersionName(app()));
        server.data.update = update("99.0.0", "此版本已停用");
        // A new MainActivity is opened after the data is set, so its check sees the forced list.
        // The main screen from the Before method started before the list was set.
        MainActivity main = open(MainActivity.class, new Intent());

        Dialog dialog = dialogOf(main);
        assertEquals("此版本已停用", text(dialog, R.id.richTipsNote));
        assertEquals(app().getString(R.string.str_about_force_update), text(dialog, R.id.richBtnRight));
        assertFalse("it can't be put aside", shadowOf(dialog).isCancelable());
        Screens.save(dialog, "main-update-forced");
    }

    @Test
    public void policyOpensTheServersPage() throws Exception {
        AboutActivity about = open(AboutActivity.class, new Intent());
        // Drains every start recorded so far, so the next started activity read below is the one
        // the policy tap started.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what the start opened
        }

        tap(about.findViewById(R.id.policy));
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url("/app/declare"), view.getDataString());
        served(view.getDataString());
    }

    private static ServerData.Update update(String version, String note) {
        ServerData.Update update = new ServerData.Update();
        update.version = version;
        update.note = note;
        return update;
    }

    /**
     * The dialog the activity shows (the main screen may show its own).
     */
    private static Dialog dialogOf(Activity activity) throws Exception {
        // A one-slot array carries the match out of the lambda.
        final Dialog[] found = new Dialog[1];
        waitUntil("a dialog shows", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                Context context = d.getContext();
                // Unwraps ContextWrapper layers around the dialog's context until it reaches the
                // activity or a context that isn't a wrapper.
                while (context instanceof ContextWrapper && context != activity) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // Only dialogs still showing count. The loop keeps the last match, so if the
                // activity has several shown dialogs, the later one in the shown list wins.
                if (context == activity && d.isShowing()) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(Dialog dialog, int id) {
        // Looks the id up in the dialog's window. The cast fails if that view isn't a TextView,
        // and a missing view throws NullPointerException.
        return ((TextView) dialog.getWindow().findViewById(id)).getText().toString();
    }
}
