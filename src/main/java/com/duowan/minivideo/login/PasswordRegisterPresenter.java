/*
 * Runs the SMS-code and password registration flow through a RegisterView. sendVerifyCode requests
 * a code for the typed phone and starts a countdown. submitVerifyCode either verifies the code and
 * keeps it (password mode) or logs in directly by phone and code. submitRegistration registers
 * with the kept phone, the kept code and the typed password. The CheckEnabled flags decide whether
 * text-change callbacks may re-enable the send, next and submit buttons; lastPhone and sendTime
 * are static, so a new presenter can resume a countdown started by an earlier one.
 */
package com.duowan.minivideo.login;

import com.duowan.basesdk.util.StringUtils2;
import com.duowan.minivideo.login.core.LoginCoreImpl;
import com.yy.mobile.util.log.MLog;

/**
 * 注册逻辑 Presenter 层
 */
public class PasswordRegisterPresenter {
    private final RegisterView view;

    // 存储需要的状态
    private String phone;
    /**
     * Written only by sendVerifyCode and read by restoreCountdown to refill the phone field.
     */
    private static String lastPhone;
    private String smsCode;
    /**
     * Wall-clock milliseconds of the last code request; 0 until sendVerifyCode runs, which makes
     * the elapsed time in restoreCountdown so large that no countdown resumes.
     */
    private static long sendTime;
    public long timeout;
    /**
     * Seconds left on the send-code countdown: reset to 60 on each send and shortened by
     * restoreCountdown.
     */
    public int remainingSeconds;
    /**
     * True sends submitVerifyCode down the verify-then-register path; false makes it log in
     * directly with phone and code.
     */
    private boolean passwordMode;

    //标记按钮是否启用
    private boolean phoneCheckEnabled;
    private boolean codeCheckEnabled;
    private boolean passwordCheckEnabled;

    public PasswordRegisterPresenter(RegisterView view) {
        this.view = view;
        this.timeout = 1000 * 30;
        this.remainingSeconds = 60;
        this.phoneCheckEnabled = true;
        this.codeCheckEnabled = true;
        this.passwordCheckEnabled = true;
    }
    public void onPhoneChanged(String str) {
        if (view == null) {
            MLog.error("RegisterPresenter", "registerView is null");
            return;
        }
        // While a countdown runs this flag is false, so editing the phone cannot re-enable the
        // send button early; resetPhoneCheck turns the check back on.
        if (phoneCheckEnabled) {
            view.setSendCodeEnabled(!StringUtils2.isEmptyOrNullString(str));
        }
        if (codeCheckEnabled) {
            // Next needs both a non-empty phone and a non-empty code; view.getCode must not return
            // null because length is called on it.
            view.setNextEnabled(!StringUtils2.isEmptyOrNullString(str) && view.getCode().length() > 0);
        }
    }

    public void onCodeChanged(String str) {
        if (view == null) {
            MLog.error("RegisterPresenter", "registerView is null");
            return;
        }
        if (codeCheckEnabled) {
            view.setNextEnabled(!StringUtils2.isEmptyOrNullString(str) && view.getPhone().length() > 0);
        }
    }

    public void onPasswordChanged(String str) {
        if (view == null) {
            MLog.error("RegisterPresenter", "registerView is null");
            return;
        }
        if (passwordCheckEnabled) {
            view.setSubmitEnabled(!StringUtils2.isEmptyOrNullString(str));
        }
    }

    public void restoreCountdown() {
        if (view == null) {
            MLog.error("RegisterPresenter", "registerView is null");
            return;
        }
        // Example: remainingSeconds 60 and a send 25.9 s ago give 25900 / 1000 = 25, so countTime
        // is 35 and the countdown resumes at 35 with the old phone filled in and the send button
        // locked. After 60 s or more nothing changes.
        long elapsedTime = System.currentTimeMillis() - sendTime;
        long countTime = remainingSeconds - elapsedTime / 1000;
        if (countTime > 0) {
            remainingSeconds = (int) countTime;
            view.updateCountdown();
            phoneCheckEnabled = false;
            view.setPhone(lastPhone);
            view.setSendCodeEnabled(phoneCheckEnabled);
        }
    }

    public void setPasswordMode(boolean passwordMode) {
        this.passwordMode = passwordMode;
    }

    public boolean getPasswordMode() {
        return passwordMode;
    }

    public void onStart() {

    }

    public void onStop() {

    }

    /**
     * Only re-allows the check; the send button is enabled by the next onPhoneChanged call.
     */
    public void resetPhoneCheck() {
        phoneCheckEnabled = true;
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
        // Undoes the loading and timeout that the submit methods start, and re-allows code and
        // password checks. phoneCheckEnabled is left alone, so a running countdown keeps the send
        // button locked.
        view.cancelCodeTimeout();
        view.stopNextLoading();
        view.stopSubmitLoading();
        codeCheckEnabled = true;
        passwordCheckEnabled = true;
        // Buttons are only enabled here, never disabled, so a button already enabled stays so even
        // with empty fields.
        if (view.getPhone().length() > 0 && view.getCode().length() > 0) {
            view.setNextEnabled(true);
        }
        if (view.getPassword().length() > 0) {
            view.setSubmitEnabled(true);
        }
    }

    public void sendVerifyCode() {
        if (view == null) {
            MLog.error("RegisterPresenter", "registerView is null");
            return;
        }
        // Time and phone are recorded before the request, so restoreCountdown can rebuild the
        // countdown without waiting for a response.
        sendTime = System.currentTimeMillis();
        lastPhone = view.getPhone();
        phoneCheckEnabled = false;
        // This stored phone is what submitVerifyCode compares against; editing the field after
        // sending makes that check fail until a new code is requested.
        phone = view.getPhone();
        remainingSeconds = 60;
        view.setSendCodeEnabled(false);
        view.updateCountdown();
        view.hideKeyboard();
        LoginCoreImpl.getInstance().requestSmsCode(phone);
    }

    public void submitVerifyCode() {
        if (view == null) {
            MLog.error("RegisterPresenter", "registerView  is null");
            return;
        }

        // Rejects submission when this presenter never sent a code or the phone field no longer
        // matches the number the code went to; the user is told to request a new code.
        if (phone == null || !phone.equals(view.getPhone())) {
            view.showMessage("请重新获取验证码");
            return;
        }

        view.hideKeyboard();
        view.startCodeTimeout();
        view.setNextEnabled(false);
        view.startNextLoading();
        // Keeps the text callbacks from re-enabling Next until refreshState runs on show or
        // reload.
        codeCheckEnabled = false;
        if (passwordMode) {
            // Kept only in password mode, because submitRegistration reads it later.
            smsCode = view.getCode();
            LoginCoreImpl.getInstance().verifySmsCodeResult(phone, smsCode);
        } else {
            LoginCoreImpl.getInstance().loginByMobileAndSms(phone, view.getCode());
        }
    }

    public void submitRegistration() {
        if (view == null) {
            MLog.error("RegisterPresenter", "registerView is null");
            return;
        }

        // Below, this.smsCode is the saved SMS code and view.getPassword() is the typed password.
        String password = view.getPassword();
        // Example: an 8-character password passes; a 7-character one shows the message and returns
        // before any view or flag changes.
        if (password.length() < 8) {
            view.showMessage("密码长度不足");
            return;
        }

        view.hideKeyboard();
        view.startCodeTimeout();
        view.setNextEnabled(false);
        view.startSubmitLoading();
        passwordCheckEnabled = false;
        // Depends on submitVerifyCode having run in password mode, which stored the phone and code
        // in this.phone and this.smsCode.
        LoginCoreImpl.getInstance().registerAndLogin(this.phone, this.smsCode, view.getPassword());
    }

}
