package com.duowan.minivideo.login;

/**
 * Contract the presenter drives. In RegisterActivity the getters return trimmed, never-null text,
 * and setters do nothing once the activity is no longer alive. startCodeTimeout replaces any
 * pending timeout.
 */
public interface RegisterView {

    /**
     * 获取Phone
     *
     * @return phone
     */
    String getPhone();

    /**
     * 设置Phone
     *
     * @param phone phone
     */
    void setPhone(String phone);

    /**
     * 设置发送验证码按钮Enabled
     *
     * @param enabled enabled
     */
    void setSendCodeEnabled(boolean enabled);

    /**
     * 设置第一步下一步按钮Enabled
     *
     * @param enabled enabled
     */
    void setNextEnabled(boolean enabled);

    /**
     * 设置第二步提交按钮Enabled
     *
     * @param enabled enabled
     */
    void setSubmitEnabled(boolean enabled);

    /**
     * 获取验证码
     *
     * @return code
     */
    String getCode();

    /**
     * 获取密码
     *
     * @return password
     */
    String getPassword();

    /**
     * 开启下一步按钮加载动画
     */
    void startNextLoading();

    /**
     * 关闭下一步按钮加载动画
     */
    void stopNextLoading();

    /**
     * 开启提交按钮加载动画
     */
    void startSubmitLoading();

    /**
     * 关闭提交按钮加载动画
     */
    void stopSubmitLoading();

    /**
     * 倒计时
     */
    void updateCountdown();

    /**
     * 提示消息
     *
     * @param msg msg
     */
    void showMessage(String msg);

    /**
     * 隐藏键盘
     */
    void hideKeyboard();

    /**
     * 开始“验证码验证超时”计时
     */
    void startCodeTimeout();

    /**
     * 结束“验证码验证超时”计时
     */
    void cancelCodeTimeout();
}
