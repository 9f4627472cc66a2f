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
     * 获取用户输入的验证码
     *
     * @return string verify code
     */
    String getCode();

    /**
     * 清空界面输入,切换界面模式
     */
    void clearInput();

    /**
     * 停止加载状态
     */
    void stopLoading();

    /**
     * 显示加载中动画
     */
    void showLoading();

    /**
     * Declared apart from stopLoading. The interface states no contract beyond the name, so
     * callers rely on each implementation.
     */
    void hideLoading();

    /**
     * 登录成功
     */
    void onSuccess();
}
