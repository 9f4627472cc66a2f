/*
 * Runs the app's sign-in flows under Robolectric against a replacement server started once per
 * class. signedOut gives every test the same start: it waits out any sign-in already under way and
 * logs out if an account is signed in. Tests either drive the screens with AppDriver's type, tap
 * and waitUntil, or call LoginCoreImpl.login directly. They then check AccountUtils and
 * LoginSession against the server's records of users, tickets, SMS codes and sessions.
 * kickedOffOnSettings and fromLoginDialog set up the screens that several tests share.
 */
package com.duowan.minivideo.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.duowan.baseapi.service.auth.IAuthService;
import com.duowan.baseapi.user.LoginStateType;
import com.duowan.baseapi.user.LoginType;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.jswebview.web.JsSupportWebActivity;
import com.duowan.login.R;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.login.core.LoginCoreImpl;
import com.duowan.minivideo.replacement.ChannelSession;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;
import com.duowan.minivideo.setting.SettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.duowan.minivideo.AppDriver.device;
import static com.duowan.minivideo.AppDriver.dialogOf;
import static com.duowan.minivideo.AppDriver.dialogView;
import static com.duowan.minivideo.AppDriver.idle;
import static com.duowan.minivideo.AppDriver.nextStarted;
import static com.duowan.minivideo.AppDriver.served;
import static com.duowan.minivideo.AppDriver.tap;
import static com.duowan.minivideo.AppDriver.tapShown;
import static com.duowan.minivideo.AppDriver.toast;
import static com.duowan.minivideo.AppDriver.type;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in through the app's own screens (the login dialog, LoginActivity, RegisterActivity, the
 * SMS dialog, SettingActivity, the kick-off dialog) and LoginCoreImpl, over the channel to the
 * replacement server; the result is read from the app's login state (AccountUtils /
 * LoginServiceImpl, LoginSession) and the screens, each saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LoginTest {

    /**
     * Shared by every test; data, tickets, smsCodes and sessions() are read to check what the app
     * did against what the server holds.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    /**
     * The device has room to spare (BaseActivity checks the data partition); signed out.
     */
    @Before
    public void signedOut() throws Exception {
        device();
        // an account kept by an earlier test signs in by itself: let that finish first
        waitUntil("no sign-in is under way", () -> LoginSession.getLoginState() != LoginStateType.Connecting);
        // Logs out only if signed in; a start that is already signed out needs nothing more.
        if (AccountUtils.isLoggedIn()) {
            LoginCoreImpl.getInstance().logout();
        }
    }

    @Test
    public void passwordLoginSignsInWithTheServersUid() throws Exception {
        // The dialog's login_yy entry must start LoginActivity, which is then built from the
        // intent that was started.
        LoginActivity login = (LoginActivity) fromLoginDialog(R.id.login_yy, LoginActivity.class);
        Screens.save(login, "login-1-screen");
        type(login, R.id.login_yyaccount, "alice");
        type(login, R.id.login_yypassword, "alice123");
        EditText password = login.findViewById(R.id.login_yypassword);
        // The password field masks its input before anything is submitted.
        assertTrue("the password is masked", password.getTransformationMethod() instanceof PasswordTransformationMethod);
        Screens.save(login, "login-2-typed");
        tap(login.findViewById(R.id.login_submit));

        // The uid compared is the one the server holds for the account, and the account's passport
        // is the name that was typed.
        waitUntil("alice is signed in", AccountUtils::isLoggedIn);
        assertEquals(server.data.userByAccount("alice").uid, AccountUtils.getUid());
        assertEquals(LoginStateType.Logined, LoginSession.getLoginState());
        assertEquals("alice", AccountUtils.getAccount().passport);
    }

    @Test
    public void authServiceGivesTheSignedInUsersId() throws Exception {
        // A direct login with no screens; the auth service's user id is the same uid as a string.
        LoginCoreImpl.getInstance().login("alice", "alice123", LoginType.Passport, false);
        waitUntil("alice is signed in", AccountUtils::isLoggedIn);
        assertEquals(String.valueOf(server.data.userByAccount("alice").uid),
                ServiceManager.getInstance().obtain(IAuthService.class).getUserId());
    }

    @Test
    public void authTicketIsOneTheServerTakesAsTheSignedInUsers() throws Exception {
        LoginCoreImpl.getInstance().login("alice", "alice123", LoginType.Passport, false);
        waitUntil("alice is signed in", AccountUtils::isLoggedIn);
        // The server's tickets map each ticket to a uid, so the app's auth ticket must map to this
        // account.
        assertEquals(Long.valueOf(server.data.userByAccount("alice").uid), server.tickets.get(AccountUtils.getAuthTicket()));
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_yyaccount, "bob");
        type(login, R.id.login_yypassword, "not-bobs");
        tap(login.findViewById(R.id.login_submit));

        // Polls for the toast carrying the server's error text; afterwards the login state is back
        // at NotLogin.
        waitUntil("the server's error is shown", () -> "帐号或密码错误".equals(toast()));
        assertFalse(AccountUtils.isLoggedIn());
        assertEquals(LoginStateType.NotLogin, LoginSession.getLoginState());
        // the screen is ready for another try
        assertTrue(login.findViewById(R.id.login_submit).isEnabled());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnythingIsSent() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View submit = login.findViewById(R.id.login_submit);
        // With only the account typed, submit stays disabled, and a tap on it changes nothing.
        type(login, R.id.login_yyaccount, "carol");
        assertFalse(submit.isEnabled());
        tap(submit);
        assertEquals(LoginStateType.NotLogin, LoginSession.getLoginState());

        // An account of spaces counts as empty even with a password typed, and no login is
        // reported in progress, so nothing was sent.
        type(login, R.id.login_yyaccount, "   ");
        type(login, R.id.login_yypassword, "carol123");
        assertFalse(submit.isEnabled());
        tap(submit);
        assertEquals(LoginStateType.NotLogin, LoginSession.getLoginState());
        assertFalse(AccountUtils.isLoginInProgress());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View next = register.findViewById(R.id.register_next_submit);
        // A phone number with no code leaves next disabled.
        type(register, R.id.register_phone_input, "13900000009");
        assertFalse(next.isEnabled());
        tap(next);
        assertEquals(LoginStateType.NotLogin, LoginSession.getLoginState());
        Screens.save(register, "register-1-phone");
    }

    @Test
    public void registeringKeepsThePasswordForTheNextSignIn() throws Exception {
        String phone = "13900000001";
        String password = "river-2046";
        // The phone has no account yet, so any account found after submitting was made by this
        // flow.
        assertNull(server.data.userByAccount(phone));
        RegisterActivity register = (RegisterActivity) fromLoginDialog(R.id.login_mobile, RegisterActivity.class);
        // the user agreement opens from the server (ARouter starts it from the Application of its
        // first init, which in a process of its own is this one)
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(LoginTest.class.getClassLoader(),
                "com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
        tap(register.findViewById(R.id.register_agree1));
        // Tapping the agreement starts JsSupportWebActivity; its yyweburl extra is the server's
        // notice page.
        String agreement = nextStarted(JsSupportWebActivity.class).getStringExtra("yyweburl");
        assertEquals(server.url("/notice/declare.html"), agreement);
        served(agreement);
        ViewFlipper pages = register.findViewById(R.id.register_flipper);
        type(register, R.id.register_phone_input, phone);
        tap(register.findViewById(R.id.register_code_submit));
        waitUntil("the server sent a code", () -> server.smsCodes.containsKey(phone));

        // a wrong code is refused; the right one is checked without signing in, and the password
        // page follows
        String code = server.smsCodes.get(phone);
        // The wrong code is chosen to differ from the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        type(register, R.id.register_code_input, code.equals("000000") ? "111111" : "000000");
        tap(register.findViewById(R.id.register_next_submit));
        waitUntil("the wrong code is refused", () -> "验证码错误".equals(toast()));
        // After the refusal the flipper stays on child 0; the right code moves it to child 1
        // without signing in or creating the account.
        assertEquals(0, pages.getDisplayedChild());
        type(register, R.id.register_code_input, code);
        tap(register.findViewById(R.id.register_next_submit));
        waitUntil("the password page shows", () -> pages.getDisplayedChild() == 1);
        View pwd = register.findViewById(R.id.register_pwd_input);
        // The password field is shown and laid out with a height, so it is on screen.
        assertTrue(pwd.isShown() && pwd.getHeight() > 0);
        Screens.save(register, "register-2-password");
        assertFalse(AccountUtils.isLoggedIn());
        assertFalse(register.isFinishing());
        assertNull(server.data.userByAccount(phone));

        type(register, R.id.register_pwd_input, password);
        tap(register.findViewById(R.id.register_submit));
        // Submitting the password creates the account, signs it in under the new uid, closes the
        // screen and shows the toast checked below.
        waitUntil("the new account is signed in", AccountUtils::isLoggedIn);
        ServerData.User created = server.data.userByAccount(phone);
        assertNotNull(created);
        assertEquals(created.uid, AccountUtils.getUid());
        waitUntil("the register screen closes", register::isFinishing);
        assertEquals("注册成功，并自动登录", toast());

        // signed out, the phone signs in again with that password
        LoginCoreImpl.getInstance().logout();
        LoginCoreImpl.getInstance().login(phone, password, LoginType.Passport, false);
        waitUntil("the phone signs in with its password", AccountUtils::isLoggedIn);
        // The uid after signing in again matches the account that registration created.
        assertEquals(created.uid, AccountUtils.getUid());
    }

    @Test
    public void smsCodeFromTheMobileDialogSignsInTheAccountOfThatPhone() throws Exception {
        String phone = "13800000002";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Called without a second argument, login shows the dialog tagged login_mobile; the stub
        // data ties this phone to the bob account, which the final check relies on.
        AccountUtils.login(host);
        EditText phoneInput = (EditText) dialogView(host, R.id.mobile_phone_input);
        Screens.save(dialogOf(host, "login_mobile"), "login-mobile-dialog");
        phoneInput.setText(phone);
        tap(dialogView(host, R.id.mobile_code_submit));
        waitUntil("the server sent a code", () -> server.smsCodes.containsKey(phone));

        ((EditText) dialogView(host, R.id.mobile_code_input)).setText(server.smsCodes.get(phone));
        // The code typed is the one the server recorded as sent to this phone.
        tap(dialogView(host, R.id.mobile_next_submit));
        waitUntil("bob is signed in", AccountUtils::isLoggedIn);
        assertEquals(server.data.userByAccount("bob").uid, AccountUtils.getUid());
    }

    @Test
    public void kickedOffElsewhereOffersToSignInAgainOrExit() throws Exception {
        // Code 10 with no reason brings up the options dialog; its cancel button carries the exit
        // text, and tapping it signs out and finishes the settings screen.
        SettingActivity setting = kickedOffOnSettings(10, "");
        View exit = dialogView(setting, com.duowan.baseui.R.id.tv_cancel);
        Screens.save(dialogOf(setting, "options_dialog"), "login-kicked-off");
        assertEquals("退出", ((TextView) exit).getText().toString());
        tap(exit);

        assertFalse(AccountUtils.isLoggedIn());
        assertEquals(LoginStateType.NotLogin, LoginSession.getLoginState());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void bannedShowsTheReasonAndSignsOut() throws Exception {
        // Code 13 with a reason brings up the confirm dialog, whose message is built around that
        // reason; the account is already signed out before any tap, and dismissing the dialog
        // removes its fragment.
        SettingActivity setting = kickedOffOnSettings(13, "{\"reason\":\"发布违规视频\"}");
        TextView content = (TextView) dialogView(setting, com.duowan.baseui.R.id.tv_content);
        Screens.save(dialogOf(setting, "confirm_dialog"), "login-banned");
        assertEquals("由于发布违规视频原因，你的账号已封禁", content.getText().toString());
        assertFalse(AccountUtils.isLoggedIn());
        tapShown(dialogView(setting, com.duowan.baseui.R.id.tv_cancel));
        assertNull(setting.getSupportFragmentManager().findFragmentByTag("confirm_dialog"));
    }

    /**
     * Carol signed in on the settings screen, then the server kicks her off with that code.
     */
    private static SettingActivity kickedOffOnSettings(int code, String reason) throws Exception {
        LoginCoreImpl.getInstance().login("carol", "carol123", LoginType.Passport, false);
        waitUntil("carol is signed in", AccountUtils::isLoggedIn);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Every session the server holds gets the code and the reason, so the session this client
        // opened is among them.
        for (ChannelSession session : server.sessions()) {
            session.kickOff(code, reason);
        }
        return setting;
    }

    @Test
    public void logoutReturnsToSignedOut() throws Exception {
        LoginCoreImpl.getInstance().login("carol", "carol123", LoginType.Passport, false);
        waitUntil("carol is signed in", AccountUtils::isLoggedIn);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The logout entry is visible while signed in; confirming its dialog clears the account,
        // leaving uid 0, and finishes the screen.
        View logout = setting.findViewById(com.duowan.minivideo.main.R.id.tv_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        tap(logout);
        View confirm = dialogView(setting, com.duowan.baseui.R.id.tv_confirm);
        Screens.save(dialogOf(setting, "confirm_dialog"), "setting-logout-dialog");
        tapShown(confirm);

        assertFalse(AccountUtils.isLoggedIn());
        assertEquals(0, AccountUtils.getUid());
        assertEquals(LoginStateType.NotLogin, LoginSession.getLoginState());
        assertTrue(setting.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The login dialog the app shows when a page needs a signed-in user (AccountUtils.login):
     * taps one of its entries and opens the screen that entry starts.
     */
    private static Activity fromLoginDialog(int entry, Class<? extends Activity> screen) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With the second argument 0, the dialog shown is tagged login_account, not login_mobile
        // as in the one-argument call.
        AccountUtils.login(host, 0);
        View tapped = dialogView(host, entry);
        // The entry must be shown, with a non-zero size, before it is tapped.
        assertTrue("the entry can be seen", tapped.isShown() && tapped.getWidth() > 0 && tapped.getHeight() > 0);
        Screens.save(dialogOf(host, "login_account"), "login-dialog");
        tap(tapped);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        // The started intent must name the expected class, so a wrong entry fails here rather than
        // when the screen is built.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built from the intent the host started, so it gets the extras the app put
        // on that intent.
        return Robolectric.buildActivity(screen, started).setup().get();
    }
}
