/*
 * Drives sign-in over the signalling channel and turns the login handler's bus events into the
 * events and state the pages watch. The first getInstance call builds the singleton, whose
 * constructor registers a LoginHandler and subscribes to the raw result types. The password, SMS
 * and register flows all go through startLogin, which keeps the account in pendingAccount and
 * marks the sign-in busy; the ETMyInfo details then complete that account in onLoginSuccess, and
 * every failure type ends in onLoginFailed. Every state change goes through setLoginState, which
 * updates LoginSession and posts a LoginStateHolder.
 */
package com.duowan.minivideo.login.core;

import android.os.Looper;

import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.LoginRequest;
import com.duowan.baseapi.user.ErrorInfo;
import com.duowan.baseapi.user.LoginStateHolder;
import com.duowan.baseapi.user.LoginStateType;
import com.duowan.baseapi.user.LoginType;
import com.duowan.baseapi.user.ResponseResult;
import com.duowan.baseapi.user.ThirdType;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.baseapi.user.UserModel;
import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.login.LoginSession;
import com.duowan.minivideo.login.auth.AccountInfo;
import com.duowan.minivideo.login.model.LoginModels;
import com.yy.mobile.YYHandlerMgr;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.udbauth.AuthSDK;

/**
 * 登录核心：通过信令通道（LoginRequest.LoginWithAuthReq，鉴权数据由 AuthSDK 生成）登录，
 * LoginHandler 把结果贴到默认总线，这里把它们变成界面监听的事件：
 * 登录成功 UserIdHolder，登录失败 ResponseResult，被踢 ErrorInfo，注销 UserModel，
 * 登录状态 com.duowan.baseapi.user.LoginStateHolder。
 * 验证码的发送结果（LoginResultList）和校验结果（AutoLoginResult）由界面直接监听。
 */
public class LoginCoreImpl extends LoginCore {

    private static final String TAG = "LoginCoreImpl";

    /**
     * Created lazily by the synchronized getInstance, so two threads cannot build two cores, which
     * would register two handlers and handle every event twice.
     */
    private static LoginCoreImpl instance;

    public static synchronized LoginCoreImpl getInstance() {
        if (instance == null) {
            instance = new LoginCoreImpl();
        }
        return instance;
    }

    /**
     * The context of the current sign-in; LoginHandler drops sign-in timeouts of any other
     * context.
     */
    public String authContext = "";

    /**
     * Set by LoginHandler when the signed-in user's info (ETMyInfo) arrives; cleared on logout.
     */
    public boolean autoLoginStarted;

    /**
     * The account being signed in; it is completed and saved when ETMyInfo arrives.
     */
    private AccountInfo pendingAccount;
    /**
     * Cached copy of the LoginCache account: getLastAccount loads it once, and onLoginSuccess
     * replaces it so the cache is not read again.
     */
    private AccountInfo lastAccount;
    /**
     * Set twice per sign-in, first from TimedLoginInfo and then from the ETMyInfo details in
     * onLoginSuccess; logout resets it to empty.
     */
    private String yyId = "";
    /**
     * Set from TimedLoginInfo and reset only by logout, so after a failed sign-in it keeps the
     * value of the last one.
     */
    private boolean newUser;
    /**
     * The last kick-off, until a page answers it (responseKickoff).
     */
    private LoginModels.StatusInfo kickoff;

    /**
     * Runs once, inside the first getInstance call, so the handler and the subscriptions exist
     * only from then on; the handler is given the main looper.
     */
    private LoginCoreImpl() {
        EventBus bus = EventBus.getDefault();
        YYHandlerMgr.instance().add(new LoginHandler(Looper.getMainLooper(), bus));

        // Raw state changes go through setLoginState, so LoginSession and the public
        // LoginStateHolder stay in step; every error callback here only logs.
        bus.observe(LoginModels.LoginStateHolder.class).subscribe(holder -> setLoginState(holder.state),
                e -> MLog.error(TAG, e));
        bus.observe(LoginModels.TimedLoginInfo.class).subscribe(info -> {
            // uid, yy number, new user: the sign-in passed; the user's info follows as ETMyInfo
            MLog.info(TAG, "auth ok uid=%d, isNewUser=%b", info.uid, info.newUser);
            yyId = info.yyId;
            newUser = info.newUser;
        }, e -> MLog.error(TAG, e));
        bus.observe(LoginModels.LoginDetails.class).subscribe(this::onLoginSuccess, e -> MLog.error(TAG, e));
        // All failure types funnel into onLoginFailed, so ResponseResult subscribers get one
        // shape; types with no code or message pass 0 and an empty string.
        bus.observe(LoginModels.LoginResultInfo.class).subscribe(result -> onLoginFailed(result.code, ""),
                e -> MLog.error(TAG, e));
        bus.observe(LoginModels.CodeResult.class).subscribe(result -> onLoginFailed(result.code, result.message),
                e -> MLog.error(TAG, e));
        bus.observe(LoginModels.CodeMessage.class).subscribe(result -> onLoginFailed(result.code, result.message),
                e -> MLog.error(TAG, e));
        bus.observe(LoginModels.LoginRecord.class).subscribe(result -> onLoginFailed(result.code, result.message),
                e -> MLog.error(TAG, e));
        bus.observe(LoginModels.LoginListHolder.class).subscribe(result -> onLoginFailed(0, ""),
                e -> MLog.error(TAG, e));
        bus.observe(LoginModels.EmptyResult.class).subscribe(result -> onLoginFailed(0, ""),
                e -> MLog.error(TAG, e));
        bus.observe(LoginModels.StatusInfo.class).subscribe(this::onKickoff, e -> MLog.error(TAG, e));
    }

    /**
     * 帐号密码登录
     *
     * @param encrypted the password is already the SHA-1 hex kept in the saved account
     */
    public void login(String account, String password, LoginType loginType, boolean encrypted) {
        MLog.info(TAG, "login account=%s, type=%s", account, loginType);
        // With encrypted false, the plain password is hashed by the protocol's login module first;
        // reloginWithSavedCredentials passes true so the stored SHA-1 is not hashed a second time.
        String passwordSha1 = encrypted ? password : new String(IProtoMgr.instance().getLogin().getPasswdSha1(password));
        // The account is built before the request goes out, so onLoginSuccess can complete it and
        // save it together with the hash for a later relogin.
        startLogin(passwordAccount(account, passwordSha1, loginType), AuthSDK.getPasswordLoginData(account, passwordSha1));
    }

    /**
     * The account kept for a sign-in with a password: the saved account signs in with it again.
     */
    private static AccountInfo passwordAccount(String account, String passwordSha1, LoginType loginType) {
        AccountInfo info = new AccountInfo();
        info.name = account;
        // name and passport both hold the typed account, so onLoginSuccess keeps them instead of
        // filling them from the server's passport.
        info.passport = account;
        info.encryptedPassword = passwordSha1;
        info.loginType = loginType;
        return info;
    }

    /**
     * 手机号 + 短信验证码登录；没有帐号的手机号由此注册
     */
    public void loginByMobileAndSms(String phone, String smsCode) {
        MLog.info(TAG, "loginByMobileAndSms phone=%s", phone);
        // No encryptedPassword is set on this account, so a later relogin has no password to send
        // for it.
        AccountInfo info = new AccountInfo();
        info.name = phone;
        info.passport = phone;
        info.loginType = LoginType.Phone;
        startLogin(info, AuthSDK.getSmsLoginData(phone, smsCode));
    }

    /**
     * 发送短信验证码，结果 LoginResultList（isUserExist）由界面监听
     */
    public void requestSmsCode(String phone) {
        MLog.info(TAG, "requestSmsCode phone=%s", phone);
        // Sent without startLogin: there is no pending account, no busy flag and no Logining
        // state, because sending a code signs nobody in.
        sendAuthData(AuthSDK.getSendSmsData(phone));
    }

    /**
     * 注册流程第一步：只校验验证码，不登录；结果 AutoLoginResult（VerifySmsCodeEvent）由界面监听，
     * 成功后界面进入设置密码页。
     */
    public void verifySmsCodeResult(String phone, String smsCode) {
        MLog.info(TAG, "verifySmsCode phone=%s", phone);
        sendAuthData(AuthSDK.getVerifySmsCodeData(phone, smsCode));
    }

    /**
     * 注册流程第二步：凭验证码以该密码注册手机号并登录，成功后界面收到 UserIdHolder。
     */
    public void registerAndLogin(String phone, String smsCode, String password) {
        MLog.info(TAG, "registerAndLogin phone=%s", phone);
        // Hashed once and used for both the register data and the saved account, so a later
        // relogin sends this same SHA-1 through login with encrypted true.
        String passwordSha1 = new String(IProtoMgr.instance().getLogin().getPasswdSha1(password));
        startLogin(passwordAccount(phone, passwordSha1, LoginType.Phone), AuthSDK.getRegisterData(phone, smsCode, passwordSha1));
    }

    /**
     * The login type of the third-party sign-in that is starting; LoginSession reports it until
     * the sign-in ends.
     */
    public void setThirdPartyLoginType(ThirdType type) {
        // Only the session's account changes and no request is sent; onLoginSuccess, finding no
        // pending account, can then build on this one.
        AccountInfo info = new AccountInfo();
        info.loginType = LoginType.ThirParty;
        info.thirdPartyType = type;
        LoginSession.setAccountInfo(info);
    }

    /**
     * 第三方登录。AuthSDK 没有凭第三方 token 的登录，按登录失败处理。
     */
    public void loginWith3rdParty(String userId, String token, ThirdType type) {
        MLog.info(TAG, "loginWith3rdParty type=%s: not offered by the sign-in SDK", type);
        // Nothing is sent; the failure path runs at once, posting ResponseResult with code 0 and
        // leaving a Logined session as it is.
        onLoginFailed(0, "");
    }

    /**
     * Signs in again with the saved account: its password (SHA-1) or its third-party token.
     */
    public void reloginWithSavedCredentials() {
        AccountInfo account = getLastAccount();
        if (account == null) {
            MLog.info(TAG, "relogin: no saved account");
            return;
        }
        // Third-party accounts are tested first; because loginWith3rdParty fails at once, a
        // relogin of such an account always ends in a ResponseResult failure.
        if (account.thirdPartyType != ThirdType.None) {
            loginWith3rdParty(account.passport, account.thirdPartyToken, account.thirdPartyType);
        } else if (!FP.empty(account.encryptedPassword)) {
            login(account.name, account.encryptedPassword, account.loginType, true);
        } else {
            MLog.info(TAG, "relogin: the saved account has no password");
        }
    }

    public boolean isNewUser() {
        return newUser;
    }

    @Override
    public String getYyId() {
        return yyId;
    }

    @Override
    public void logout() {
        MLog.info(TAG, "logout");
        // The saved account is kept, but its autoLogin is turned off and written back, so
        // doAutoLogin skips it on a later start while getLastAccount still returns it.
        AccountInfo account = getLastAccount();
        if (account != null) {
            account.autoLogin = false;
            LoginCache.getInstance().save(account);
        }
        pendingAccount = null;
        loginInProgress = false;
        autoLoginStarted = false;
        yyId = "";
        newUser = false;
        LoginSession.setAccountInfo(null);
        // The state is set before UserModel is posted, so logout subscribers already see NotLogin.
        setLoginState(LoginStateType.NotLogin);
        EventBus.getDefault().post(new UserModel());
    }

    @Override
    public void checkKickoff() {
        // Reposts the same status and message that onKickoff posted; with no stored kick-off it
        // posts nothing.
        if (kickoff != null) {
            EventBus.getDefault().post(new ErrorInfo(kickoff.status, kickoff.message));
        }
    }

    @Override
    public void responseKickoff() {
        kickoff = null;
    }

    @Override
    public AccountInfo getLastAccount() {
        // Only a null field triggers a load, so while the cache holds no account every call tries
        // the load again.
        if (lastAccount == null) {
            lastAccount = LoginCache.getInstance().load();
        }
        return lastAccount;
    }

    @Override
    public void doAutoLogin() {
        // Skips while a sign-in is running or the session already holds a valid account; right
        // after startLogin, for example, loginInProgress is true and a second call does nothing.
        if (loginInProgress || LoginSession.isAccountValid()) {
            return;
        }
        AccountInfo account = getLastAccount();
        // autoLogin is set true by a successful sign-in and false by logout, so only accounts that
        // were not signed out are tried.
        if (account != null && account.autoLogin) {
            MLog.info(TAG, "doAutoLogin uid=%d", account.userId);
            reloginWithSavedCredentials();
        }
    }

    private void startLogin(AccountInfo account, byte[] authData) {
        // pendingAccount is set before the request goes out, so even a quick reply finds the
        // account to complete; a new call replaces any account still pending.
        pendingAccount = account;
        loginInProgress = true;
        setLoginState(LoginStateType.Logining);
        sendAuthData(authData);
    }

    private void sendAuthData(byte[] authData) {
        LoginRequest.LoginWithAuthReq req = new LoginRequest.LoginWithAuthReq();
        req.mAuthData = authData;
        // The return code of sendRequest is only logged; the outcome arrives later as bus events.
        int ret = IProtoMgr.instance().getLogin().sendRequest(req);
        MLog.info(TAG, "LoginWithAuthReq sent, ret=%d", ret);
    }

    /**
     * ETMyInfo of the signed-in user: the account is completed, kept as the last account and the
     * state becomes Logined.
     */
    private void onLoginSuccess(LoginModels.LoginDetails details) {
        AccountInfo account = pendingAccount;
        // With no pending account, for example after setThirdPartyLoginType, the session's account
        // is copied, or an empty one is made when the session has none.
        if (account == null) {
            account = LoginSession.getAccountInfo() != null ? new AccountInfo(LoginSession.getAccountInfo()) : new AccountInfo();
        }
        pendingAccount = null;
        account.userId = details.userId;
        // name and passport are taken from the server only when they are still null, so the typed
        // account of a password or SMS sign-in is kept.
        if (account.name == null) {
            account.name = details.passport;
        }
        if (account.passport == null) {
            account.passport = details.passport;
        }
        account.iconUrl = details.iconUrl;
        account.loginTime = System.currentTimeMillis();
        account.autoLogin = true;
        // ETMyInfo int 7: the yy number
        yyId = details.yyId;
        MLog.info(TAG, "login success uid=%d", account.userId);

        // Order matters: the session, the cached account and the busy flag are updated before
        // Logined is posted, so state listeners already see the new account; UserIdHolder goes out
        // last.
        LoginSession.setAccountInfo(account);
        lastAccount = account;
        LoginCache.getInstance().save(account);
        loginInProgress = false;
        setLoginState(LoginStateType.Logined);
        EventBus.getDefault().post(new UserIdHolder(account.userId));
    }

    private void onLoginFailed(int code, String message) {
        MLog.info(TAG, "login failed code=%d, message=%s", code, message);
        pendingAccount = null;
        loginInProgress = false;
        // A failure arriving while already Logined leaves the session and state alone; otherwise
        // the session is emptied and the state drops to NotLogin. ResponseResult is posted in both
        // cases.
        if (LoginSession.getLoginState() != LoginStateType.Logined) {
            LoginSession.setAccountInfo(null);
            setLoginState(LoginStateType.NotLogin);
        }
        EventBus.getDefault().post(new ResponseResult(code, message));
    }

    /**
     * The pages answer the kick-off (BaseActivity.onLoginEvent → KickOffUtils); one that is not in
     * front gets it again through checkKickoff when it resumes.
     */
    private void onKickoff(LoginModels.StatusInfo info) {
        MLog.info(TAG, "kickoff reason=%d, %s", info.status, info.message);
        // Stored before posting, so a page that misses this post can still receive it through
        // checkKickoff.
        kickoff = info;
        EventBus.getDefault().post(new ErrorInfo(info.status, info.message));
    }

    private void setLoginState(LoginStateType state) {
        // Session first, then the event, so a subscriber that reads LoginSession when the event
        // arrives sees the new state.
        LoginSession.setLoginState(state);
        EventBus.getDefault().post(new LoginStateHolder(state));
    }
}
