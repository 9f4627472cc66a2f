/*
 * Drives the phone-and-password login screen through ThirdLoginView. It fills in a saved phone
 * account and starts a Passport login through LoginCoreImpl. When the screen is shown or reloaded,
 * it resets the view's timeout, loading and button state. It only starts requests and restores
 * view state.
 */
package com.duowan.minivideo.login;

import com.duowan.baseapi.user.LoginType;
import com.duowan.baseapi.user.ThirdType;
import com.duowan.minivideo.login.auth.AccountInfo;
import com.duowan.minivideo.login.core.LoginCoreImpl;
import com.yy.mobile.util.log.MLog;

public class LoginPresenter {

    private final ThirdLoginView view;

    /**
     * Request timeout in milliseconds, set to 30000 by the constructor and only exposed through
     * getTimeout.
     */
    private long timeout;

    public LoginPresenter(ThirdLoginView view) {
        this.view = view;
        this.timeout = 1000 * 30;
    }

    public void onStart() {

    }


    public void onStop() {

    }

    /**
     * Only an account whose thirdPartyType is ThirdType.None is restored. Its name fills the phone
     * field and the button is enabled without looking at the password field.
     */
    public void restoreSavedAccount() {
        AccountInfo accountInfo = LoginCoreImpl.getInstance().getLastAccount();
        if (accountInfo != null && accountInfo.thirdPartyType == ThirdType.None) {
            view.setPhone(accountInfo.name);
            view.setEnabledState(true);
        }
    }

    /**
     * 登录
     */
    public void doLogin() {
        if (view == null) {
            MLog.info("LoginPresenter", "mLoginView is null");
            return;
        }
        MLog.info("LoginPresenter", "doLogin");
        view.hideKeyboard();
        // When already logged in this logs out instead. The keyboard is hidden in both branches.
        if (LoginSession.isAccountValid()) {
            LoginCoreImpl.getInstance().logout();
        } else {
            String account = view.getPhone();
            String psw = view.getPassword();
            // Timeout, loading indicator and disabled button are all set up before login is
            // called; refreshState is what undoes all three.
            view.startRequestTimeout();
            view.showLoading();
            view.setEnabledState(false);
            LoginCoreImpl.getInstance().login(account, psw, LoginType.Passport, false);
            view.showLoading();
        }
    }

    public void onShow() {
        refreshState();
    }

    public void onReload() {
        refreshState();
    }

    /**
     * 刷新状态
     */
    private void refreshState() {
        // onShow and onReload both end here.
        if (view == null) {
            MLog.info("LoginPresenter", "mLoginView is null");
            return;
        }
        view.cancelRequestTimeout();
        view.hideLoading();
        // The button is enabled only when both the password and the phone are non-empty.
        if (view.getPassword().length() > 0 && view.getPhone().length() > 0) {
            view.setEnabledState(true);
        } else {
            view.setEnabledState(false);
        }
    }

    public long getTimeout() {
        return timeout;
    }
}
