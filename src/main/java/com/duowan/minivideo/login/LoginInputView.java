package com.duowan.minivideo.login;

/**
 * Contract for an account and code input screen. Implementations own the countdown timer and the
 * enabled state of both buttons.
 */
public interface LoginInputView {

    /**
     * 开启计时器
     */
    void startCountdown();

    /**
     * Arms the request timeout.
     */
    void startRequestTimeout();

    /**
     * Cancels the request timeout.
     */
    void cancelRequestTimeout();

    /**
     * 获取验证码
     */
    String getVerifyCode();

    /**
     * 获取账号
     */
    String getAccount();

    /**
     * 设置按钮可用状态
     */
    void setButtonEnabled(boolean enabled);

    /**
     * 设置账号
     */
    void setAccount(String data);

    /**
     * 显示toast消息
     *
     * @param msg the msg to display
     */
    void showMessage(String msg);

    void hideKeyboard();

    void setSubmitEnabled(boolean enabled);
}
