/*
 * Drives the settings screen under Robolectric against one replacement server, which is built from
 * the sample data and shared by every test of the class. Before each test the device is reset and
 * the app is run up to its main screen. Each test then opens SettingActivity and waits for what it
 * loads asynchronously before tapping. Results are checked three ways: on the screen, in the app's
 * singletons, and in the server's in-memory data. Tests change that data and global settings in
 * place, so a test that flips one either restores it or relies on no other test reading it.
 */
package com.duowan.minivideo.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.duowan.baseapi.uriprovider.EnvUriSetting;
import com.duowan.basesdk.data.DataCacheManager;
import com.duowan.basesdk.http.BaseDataRepository;
import com.duowan.basesdk.http.env.Env;
import com.duowan.jswebview.web.JsSupportWebActivity;
import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.data.http.RecommendRepository;
import com.duowan.minivideo.data.http.SearchRepository;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;
import com.duowan.minivideo.setting.env.EnvSettingActivity;
import com.duowan.minivideo.userinfo.UserInfo;
import com.yy.mobile.config.BasicConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.toast;
import static com.duowan.minivideo.AppDriver.dialogOf;
import static com.duowan.minivideo.AppDriver.dialogView;
import static com.duowan.minivideo.AppDriver.open;
import static com.duowan.minivideo.AppDriver.served;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.signIn;
import static com.duowan.minivideo.AppDriver.tap;
import static com.duowan.minivideo.AppDriver.tapShown;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings screen after the start: clearing the cache; for the signed-in user, the bound phone
 * and the allow-download switch as the server has them, the switch kept by the server; the
 * environment switch of debug builds; the wallet, bind-phone, password and feedback pages, on the
 * server, which takes the signed-in user's ticket.
 * (Logout from this screen: LoginTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Its data is mutated in place by the tests (for example a user's downloadPermission), so
     * later tests see what earlier ones left.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class from the sample data file and published before any test, so
        // every test's HTTP calls reach the same instance.
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Before
    public void started() throws Exception {
        // A fresh device before each test; openMain then runs the app's start, since the settings
        // are reached only after it.
        AppDriver.device();
        openMain();
    }

    @Test
    public void clearCacheEmptiesItAndShowsZero() throws Exception {
        // A 2000-byte file under the cache's splash directory gives the screen a non-zero size to
        // show, so the wait below can tell the loaded size from the zero text.
        File splash = new File(app().getCacheDir(), "splash");
        write(new File(splash, "splash-1.png"), 2000);

        SettingActivity setting = open(SettingActivity.class, new Intent());
        TextView size = setting.findViewById(R.id.tv_buffer_size);
        // Zero formatted the same way, so the comparisons with the size view do not depend on the
        // locale's format.
        String none = Formatter.formatFileSize(app(), 0);
        // The size is filled in asynchronously: the view is first empty, and counts only once it
        // shows something other than zero.
        waitUntil("the cache size shows", () -> size.getText().length() > 0 && !size.getText().toString().equals(none));

        tap(setting.findViewById(R.id.ll_clear_buffer));
        // The tap opens a confirm dialog; its confirm button is looked up there rather than on the
        // activity.
        View clear = dialogView(setting, com.duowan.baseui.R.id.tv_confirm);
        Screens.save(dialogOf(setting, "confirm_dialog"), "setting-clear-cache-dialog");
        tapShown(clear);
        // After confirming, the size view must drop to the formatted zero, the success toast must
        // show, and the written file must be gone from disk.
        waitUntil("the cleared size shows", () -> size.getText().toString().equals(none));
        assertEquals("清除缓存成功", toast());
        assertFalse(new File(splash, "splash-1.png").exists());

        // With nothing left to clear, the same row answers with a different toast.
        tap(setting.findViewById(R.id.ll_clear_buffer));
        assertEquals("没有需要清除的缓存", toast());
    }

    @Test
    public void theClearCacheDialogComesBackWhenTheKilledAppIsRestored() throws Exception {
        write(new File(new File(app().getCacheDir(), "splash"), "splash-1.png"), 2000);
        // Built by hand instead of through open(), so the test keeps the controller and can save
        // its state and destroy it.
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app(), SettingActivity.class)).setup();
        TextView size = first.get().findViewById(R.id.tv_buffer_size);
        String none = Formatter.formatFileSize(app(), 0);
        waitUntil("the cache size shows", () -> size.getText().length() > 0 && !size.getText().toString().equals(none));
        tap(first.get().findViewById(R.id.ll_clear_buffer));
        // The confirm dialog must be up when the state is saved, since that state is what the
        // restored activity shows again.
        dialogView(first.get(), com.duowan.baseui.R.id.tv_confirm);

        // the saved state goes through a parcel, as when the process is killed in the background
        Bundle state = new Bundle();
        // The state is saved while the dialog is showing; the first activity is then torn down, so
        // only the bundle carries the dialog over.
        first.saveInstanceState(state).pause().stop().destroy();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        // The parcel is rewound before reading, or readBundle would start at its end.
        parcel.setDataPosition(0);
        // The test's class loader lets the bundle unmarshal the app's own Parcelable classes.
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app(), SettingActivity.class)).setup(restored).get();
        assertTrue(dialogView(again, com.duowan.baseui.R.id.tv_confirm).isShown());
    }

    @Test
    public void signedInSettingsComeFromTheServerWhichKeepsAllowDownload() throws Exception {
        // The sample data has downloadPermission set for this account, so the single tap below
        // must turn it off.
        signIn("bob", "bob123");
        ServerData.User bob = server.data.userByAccount("bob");
        assertTrue(bob.downloadPermission);
        // as when the settings are opened from the main screen, which keeps the user's info
        waitUntil("the main screen has bob's info", () ->
                DataCacheManager.getInstance().get(String.valueOf(bob.uid), UserInfo.class) != null);

        // Opened only once the user's info is cached, which the wait above ensures.
        SettingActivity setting = open(SettingActivity.class, new Intent());
        TextView phone = setting.findViewById(R.id.tv_bind_phone_arrow);
        // The bound-phone text changes to this string resource once the server's bind info
        // arrives.
        waitUntil("the bound phone shows", () -> phone.getText().toString().equals(setting.getString(R.string.str_safe_phone_bind)));
        Switch allow = setting.findViewById(R.id.s_download);
        // Three conditions must hold together: the row is visible, the switch is on, and the
        // cached UserInfo has ableDownload set. This shows the screen stored the server's value
        // with the user's info.
        waitUntil("the switch shows the server's setting, which the screen keeps with bob's info", () ->
                setting.findViewById(R.id.ll_download).getVisibility() == View.VISIBLE && allow.isChecked()
                        && DataCacheManager.getInstance().get(String.valueOf(bob.uid), UserInfo.class).ableDownload);

        allow.performClick();
        // The server's User object changes in place when the request lands, so the test polls its
        // field.
        waitUntil("the server keeps it", () -> !bob.downloadPermission);
        assertFalse(allow.isChecked());

        // A second screen reads the setting again; it must come back off, which is what the server
        // now holds.
        SettingActivity again = open(SettingActivity.class, new Intent());
        Switch shown = again.findViewById(R.id.s_download);
        waitUntil("the setting is read again", () -> again.findViewById(R.id.ll_download).getVisibility() == View.VISIBLE);
        assertFalse(shown.isChecked());
    }

    @Test
    public void environmentSwitchOfDebugBuildsMovesTheAppsHttpToThatEnvironment() throws Exception {
        // The environment row is shown only while the build reports itself debuggable.
        BasicConfig.getInstance().setDebuggable(true);
        SettingActivity setting = open(SettingActivity.class, new Intent());
        View environment = setting.findViewById(R.id.ll_environment);
        assertEquals(View.VISIBLE, environment.getVisibility());

        tap(environment);
        EnvSettingActivity choice = open(EnvSettingActivity.class, null);
        // The choice screen's rows carry ids of 100 plus each EnvUriSetting's ordinal, so this
        // clicks the row for Dev.
        choice.findViewById(100 + EnvUriSetting.Dev.ordinal()).performClick();
        assertEquals(EnvUriSetting.Dev, EnvUriSetting.getUriSetting());
        // BaseDataRepository's env field is private; reading it by reflection on two repositories
        // checks that the switch reached each repository, not only the stored choice.
        Field env = BaseDataRepository.class.getDeclaredField("env");
        env.setAccessible(true);
        assertEquals(Env.Dev, env.get(RecommendRepository.instance()));
        assertEquals(Env.Dev, env.get(SearchRepository.instance()));

        // Both singletons outlive this test, so Product and non-debuggable are put back before the
        // last check. A new screen must then hide the row.
        com.duowan.minivideo.setting.env.Env.getInstance().setUriSetting(EnvUriSetting.Product);
        BasicConfig.getInstance().setDebuggable(false);
        assertEquals(View.GONE, open(SettingActivity.class, new Intent()).findViewById(R.id.ll_environment).getVisibility());
    }

    @Test
    public void walletBindPhonePasswordAndFeedbackPagesOpenFromTheServer() throws Exception {
        signIn("alice", "alice123");
        SettingActivity setting = open(SettingActivity.class, new Intent());
        // The wallet, bind-phone, password and feedback addresses must all start with this base.
        String server = "http://" + EnvUriSetting.getCustomHost() + "/";

        tap(setting.findViewById(R.id.ll_my_bonus));
        // webPage() returns the URL of the next web activity the settings start.
        String wallet = webPage();
        assertEquals(server + "v2/wallet/", wallet);
        served(wallet);

        TextView phone = setting.findViewById(R.id.tv_bind_phone_arrow);
        waitUntil("the bound phone shows", () -> phone.getText().toString().equals(setting.getString(R.string.str_safe_phone_bind)));
        tap(setting.findViewById(R.id.ll_bind_phone));
        // The bind-phone row first asks for confirmation; the web page starts only after the
        // confirm button is tapped.
        View change = dialogView(setting, com.duowan.baseui.R.id.tv_confirm);
        Screens.save(dialogOf(setting, "confirm_dialog"), "setting-bind-phone-dialog");
        tapShown(change);
        Intent bindPhonePage = AppDriver.nextStarted(JsSupportWebActivity.class);
        String bindPhone = bindPhonePage.getStringExtra("yyweburl");
        // The bind-phone and password pages pass the uid as yyuid, and the feedback page as uid.
        // 10001 is the uid the served pages show for this account.
        assertTrue(bindPhone, bindPhone.startsWith(server + "p/mb/mob/mnew/indexv2.do?") && bindPhone.contains("&yyuid=10001"));
        // The page is opened only to save a screenshot; what it serves is checked through
        // served().
        Screens.save(open(JsSupportWebActivity.class, bindPhonePage), "setting-bind-phone-page");
        // the page takes the ticket as alice's
        assertTrue(served(bindPhone).contains("帐号 alice (10001)"));

        tap(setting.findViewById(R.id.ll_reset_password));
        String password = webPage();
        assertTrue(password, password.startsWith(server + "p/pwd/chg/m/indexv2.do?") && password.contains("&yyuid=10001"));
        assertTrue(served(password).contains("帐号 alice (10001)"));

        tap(setting.findViewById(R.id.ll_feed_back));
        String feedback = webPage();
        assertTrue(feedback, feedback.startsWith(server + "app/im.html?") && feedback.contains("&uid=10001"));
        assertTrue(served(feedback).contains("帐号 alice (10001)"));
    }

    /**
     * The address of the web page screen the settings start.
     */
    private static String webPage() throws Exception {
        // The web activity gets its address in the "yyweburl" extra of the intent that starts it.
        return AppDriver.nextStarted(JsSupportWebActivity.class).getStringExtra("yyweburl");
    }

    /**
     * Writes a file of the given number of zero bytes, first creating any missing parent
     * directories. An existing file is overwritten.
     */
    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
