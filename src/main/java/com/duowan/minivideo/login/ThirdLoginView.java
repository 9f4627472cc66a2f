package com.duowan.minivideo.login;

/**
 * 三方登录的接口
 */
public interface ThirdLoginView {

    /**
     * 获取用户输入的手机号
     *
     * @return string account
     */
    String getPhone();

    /**
     * 设置页面输入的手机号
     *
     * @param data the account to fill
     */
    void setPhone(String data);

    /**
     * 设置按钮可点击状态
     *
     * @param enabled 是否可点击
     */
    void setEnabledState(boolean enabled);

    /**
     * 获取用户输入的密码
     *
     * @return string password
     */
    String getPassword();

    /**
     * Hides the soft keyboard.
     */
    void hideKeyboard();

    /**
     * Cancels the login request timeout.
     */
    void cancelRequestTimeout();

    /**
     * 显示加载中动画
     */
    void showLoading();

    /**
     * Stops the loading animation that showLoading started.
     */
    void hideLoading();

    /**
     * Arms the login request timeout.
     */
    void startRequestTimeout();
}
