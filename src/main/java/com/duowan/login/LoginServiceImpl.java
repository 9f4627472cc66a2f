/*
 * Implements ILoginService mostly by forwarding to LoginCore, LoginSession, the login dialogs and
 * KickOffUtils. The only state it keeps is the whitelist flag and an RxBus subscription made in
 * initialize. On each LoginStateHolder event, observed on the io scheduler, that subscription
 * resets the flag and, for a Logined state, clears cached user info through IUserService. Until
 * initialize runs, neither the reset nor the clearing happens; the other methods read login data
 * straight from LoginSession or LoginCore.
 */
package com.duowan.login;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.baseapi.service.user.IUserService;
import com.duowan.baseapi.user.Account;
import com.duowan.baseapi.user.LoginStateType;
import com.duowan.baseapi.user.LoginStateHolder;
import com.duowan.baseapi.user.ThirdType;
import com.duowan.basesdk.RxBus;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.minivideo.login.LoginByMobileDialog;
import com.duowan.minivideo.login.LoginDialogFragment;
import com.duowan.minivideo.login.KickOffUtils;
import com.duowan.minivideo.login.LoginSession;
import com.duowan.minivideo.login.auth.AccountInfo;
import com.duowan.minivideo.login.core.LoginCore;
import com.yy.mobile.util.log.MLog;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * the implementation of {@link ILoginService}
 */
public class LoginServiceImpl implements ILoginService {

    /**
     * Set only through setInWhiteList and reset to false on every login state event, so a value
     * survives only until the next state change.
     */
    private boolean inWhiteList = false;
    /**
     * Holds the subscription made by initialize; nothing in this class disposes it.
     */
    private Disposable subscription;

    @Override
    public void initialize(Context context) {
        // Called only to obtain the LoginCore instance; the returned value is discarded.
        LoginCore.getInstance();
        // The handler runs on an io thread, so inWhiteList is written off the caller's thread; an
        // error is logged and, per RxJava rules, ends the subscription, after which no further
        // events reset the flag.
        subscription = RxBus.getDefault().observe(LoginStateHolder.class).observeOn(Schedulers.io()).subscribe(state -> {
            MLog.debug(LoginServiceImpl.this, "LoginStateChangeEvent:" + state);

            inWhiteList = false;
            if (state.state == LoginStateType.Logined)
                clearCachedUserInfo();
        }, e -> MLog.error("LoginServiceImpl", e));
    }

    @Override
    public boolean isLogin() {
        // Uses LoginSession.isAccountValid, a different check from the isLoggedIn used by
        // isInWhiteList.
        return LoginSession.isAccountValid();
    }

    @Override
    public long getUid() {
        return LoginSession.getUserId();
    }

    /**
     * Clears cached user info through IUserService, and does nothing when that service is not
     * registered.
     */
    private void clearCachedUserInfo() {
        MLog.debug(this, "requestIsInWhiteList()");
        IUserService service = ServiceManager.getInstance().obtain(IUserService.class);
        if (service != null)
            service.clearUserInfo();
    }

    /**
     * True only when logged in and setInWhiteList(true) was called after the latest login state
     * event.
     */
    @Override
    public boolean isInWhiteList() {
        MLog.debug(this, "isInWhiteList():isLogined=" + LoginSession.isLoggedIn() + ", isInWhiteList=" + inWhiteList);
        return LoginSession.isLoggedIn() && inWhiteList;
    }

    @Override
    public void setInWhiteList(boolean isInWhiteList) {
        MLog.debug(this, "setIsInWhiteList():flag=" + isInWhiteList);
        inWhiteList = isInWhiteList;
    }

    @Override
    public Account getAccount() {
        return LoginSession.getAccount();
    }

    @Override
    public ThirdType getThirdType() {
        return LoginSession.getThirdPartyType();
    }

    @Override
    public String getCookie() {
        // The cookie is whatever LoginCore.getYyId returns; no separate value is stored here.
        return LoginCore.getInstance().getYyId();
    }

    @Override
    public void logout() {
        LoginCore.getInstance().logout();
    }

    @Override
    public void loginForResult(FragmentActivity activity, int requestCode, int hintRes) {
        // Both dialog entry points create a LoginDialogFragment keyed by requestCode and apply the
        // hint text only after showing it.
        LoginDialogFragment dlg = LoginDialogFragment.newInstance(requestCode);
        dlg.showInActivity(activity);
        dlg.setHintText(hintRes);
    }

    @Override
    public void showLoginFragment(Fragment fragment, int requestCode, int hintRes) {
        LoginDialogFragment dlg = LoginDialogFragment.newInstance(requestCode);
        dlg.showInFragment(fragment);
        dlg.setHintText(hintRes);
    }

    @Override
    public void login(FragmentActivity context) {
        LoginByMobileDialog.showDialog(context);
    }

    @Override
    public void checkKickoff() {
        LoginCore.getInstance().checkKickoff();
    }

    @Override
    public void responseKickoff() {
        LoginCore.getInstance().responseKickoff();
    }

    @Override
    public void handleKickOff(FragmentActivity context, String reason, int reasonCode) {
        KickOffUtils.handleKickOff(context, reason, reasonCode);
    }

    @Override
    public void handleLoginFailure(FragmentActivity context, String message, int code) {
        KickOffUtils.handleLoginFailure(context, message, code);
    }

    @Override
    public boolean hasAutoLoginAccount() {
        AccountInfo account = LoginCore.getInstance().getLastAccount();
        // A stored account with autoLogin true but userId 0 gives false, as does no stored account
        // at all.
        return account != null && account.autoLogin && account.userId > 0;
    }

    @Override
    public void doAutoLogin() {
        LoginCore.getInstance().doAutoLogin();
    }

    @Override
    public boolean isLoginInProgress() {
        // Reads LoginCore's field directly, without synchronisation.
        return LoginCore.getInstance().loginInProgress;
    }


}
