/*
 * Runs SMS-code login through a LoginInputView. sendVerifyCode requests a code for the typed
 * account and starts a countdown. submitVerifyCode then logs in with the stored phone and the
 * typed code through LoginCoreImpl. phoneCheckEnabled and codeCheckEnabled decide whether
 * text-change callbacks may re-enable the send and submit buttons: sending or submitting clears
 * them, and resetPhoneCheck and refreshState set them again. lastPhone and sendTime are static, so
 * a newly created presenter can resume, through restoreCountdown, a countdown begun by an earlier
 * one.
 */
package com.duowan.minivideo.login;

import com.duowan.basesdk.util.StringUtils2;
import com.duowan.minivideo.login.core.LoginCoreImpl;
import com.yy.mobile.util.log.MLog;

/**
 * 注册逻辑 Presenter 层
 */
public class PhoneRegisterPresenter {
    private final LoginInputView view;

    // 存储需要的状态
    private String phone;
    /**
     * Shared across instances; set by sendVerifyCode and put back into the account field by
     * restoreCountdown.
     */
    private static String lastPhone;
    /**
     * Milliseconds of the last send; 0 before any send, so restoreCountdown then finds a negative
     * remainder and does nothing.
     */
    private static long sendTime;
    /**
     * Countdown length in seconds: 60 after each send, lowered by restoreCountdown to what is
     * left.
     */
    public int remainingSeconds;
    public long timeout;

    // 标记按钮是否启用
    private boolean phoneCheckEnabled;
    /**
     * Cleared by submitVerifyCode so typing cannot re-enable submit while the login is pending;
     * refreshState sets it again.
     */
    private boolean codeCheckEnabled;

    public PhoneRegisterPresenter(LoginInputView view) {
        this.view = view;
        this.timeout = 1000 * 30;
        this.remainingSeconds = 60;
        this.phoneCheckEnabled = true;
        this.codeCheckEnabled = true;
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void resetPhoneCheck() {
        phoneCheckEnabled = true;
    }

    /**
     * 当输入框内容变化时
     *
     * @param str 当前输入框中内容
     */
    public void onPhoneChanged(String str) {
        if (view == null) {
            MLog.error("RegisterPresenter", "registerView is null");
            return;
        }
        // During a countdown phoneCheckEnabled is false, so typing a phone cannot unlock the send
        // button before resetPhoneCheck.
        if (phoneCheckEnabled) {
            view.setButtonEnabled(!StringUtils2.isEmptyOrNullString(str));
        }
        if (codeCheckEnabled) {
            // Submit needs both a non-empty account and a non-empty code; getVerifyCode must be
            // non-null.
            view.setSubmitEnabled(!StringUtils2.isEmptyOrNullString(str) && view.getVerifyCode().length() > 0);
        }
    }

    public void onCodeChanged(String str) {
        if (view == null) {
            MLog.error("RegisterPresenter", "registerView is null");
            return;
        }
        if (codeCheckEnabled) {
            view.setSubmitEnabled(!StringUtils2.isEmptyOrNullString(str) && view.getAccount().length() > 0);
        }
    }

    public void restoreCountdown() {
        if (view == null) {
            MLog.error("RegisterPresenter", "registerView is null");
            return;
        }
        // Example: sent 59.5 s ago gives 59500 / 1000 = 59, so countTime is 60 - 59 = 1 and the
        // countdown resumes at 1 s. Sent 61 s ago gives -1 and nothing changes.
        long elapsedTime = System.currentTimeMillis() - sendTime;
        long countTime = remainingSeconds - elapsedTime / 1000;
        if (countTime > 0) {
            remainingSeconds = (int) countTime;
            view.startCountdown();
            phoneCheckEnabled = false;
            view.setAccount(lastPhone);
            view.setButtonEnabled(phoneCheckEnabled);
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
        if (view == null) {
            MLog.error("RegisterPresenter", "registerView is null");
            return;
        }
        // Only cancels the timeout and re-allows code checks; the submit button is enabled when
        // both fields are filled and never disabled here, and the phone check stays as it was.
        view.cancelRequestTimeout();
        codeCheckEnabled = true;
        if (view.getAccount().length() > 0 && view.getVerifyCode().length() > 0) {
            view.setSubmitEnabled(true);
        }
    }

    public void sendVerifyCode() {
        if (view == null) {
            MLog.error("RegisterPresenter", "registerView is null");
            return;
        }
        // Time and account are saved before the request so a recreated screen can resume the
        // countdown at once.
        sendTime = System.currentTimeMillis();
        lastPhone = view.getAccount();
        phoneCheckEnabled = false;
        phone = view.getAccount();
        remainingSeconds = 60;
        view.setButtonEnabled(false);
        view.startCountdown();
        view.hideKeyboard();
        LoginCoreImpl.getInstance().requestSmsCode(phone);
    }

    public void submitVerifyCode() {
        if (view == null) {
            MLog.error("RegisterPresenter", "registerView  is null");
            return;
        }

        // The typed account must still equal the one the code was sent to; otherwise the user is
        // told to request a new code and nothing is sent.
        if (phone == null || !phone.equals(view.getAccount())) {
            view.showMessage("请重新获取验证码");
            return;
        }

        view.hideKeyboard();
        view.startRequestTimeout();
        view.setSubmitEnabled(false);
        // Stops onPhoneChanged and onCodeChanged from re-enabling submit until refreshState runs.
        codeCheckEnabled = false;
        LoginCoreImpl.getInstance().loginByMobileAndSms(phone, view.getVerifyCode());
    }

}
