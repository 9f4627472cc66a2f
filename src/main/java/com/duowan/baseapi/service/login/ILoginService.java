/*
 * Login contract for UI code: three entry points show the login page, from a Fragment or from an
 * activity, some with a request code and a source page. Status queries report whether a session
 * exists or is pending, along with its account, uid, cookie and third-party type. A kick-off is
 * announced through handleKickOff, and checkKickoff and responseKickoff form a pair that
 * re-reports it until some page takes it. Saved accounts allow a silent doAutoLogin.
 */
package com.duowan.baseapi.service.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.duowan.baseapi.service.IService;
import com.duowan.baseapi.user.Account;
import com.duowan.baseapi.user.ThirdType;

/**
 * Also inherits initialize(Context) from IService.
 */
public interface ILoginService extends IService {
    /**
     * 显示登录页面
     *
     * @param fragment    启动这个页面的fragment
     * @param requestCode 请求参数
     * @param pageFrom    来源页面
     */
    void showLoginFragment(Fragment fragment, int requestCode, int pageFrom);

    /**
     * 显示登录页面
     */
    void loginForResult(FragmentActivity activity, int requestCode, int pageFrom);

    /**
     * 显示登录页面
     */
    void login(FragmentActivity activity);

    /**
     * 处理登录失败的提示（KickOffUtils.handleLoginFailure）
     */
    void handleLoginFailure(FragmentActivity fragmentActivity, String message, int code);

    /**
     * 处理踢下线（KickOffUtils.handleKickOff）
     */
    void handleKickOff(FragmentActivity fragmentActivity, String reason, int reasonCode);

    /**
     * 是否登入
     */
    boolean isLogin();

    /**
     * 登入帐号
     */
    Account getAccount();

    /**
     * 获取第三方登入类型
     *
     * @see ThirdType
     */
    ThirdType getThirdType();

    /**
     * 登入Cookie
     */
    String getCookie();

    /**
     * 登入用户id
     */
    long getUid();

    /**
     * 设置是否在白名单中
     */
    void setInWhiteList(boolean isInWhiteList);

    /**
     * 是否已登入且在白名单中
     */
    boolean isInWhiteList();

    /**
     * 是否正在登入（已发出登入请求，结果未到）
     */
    boolean isLoginInProgress();

    /**
     * 登出
     */
    void logout();

    /**
     * 再次报告还没有页面处理的踢下线
     */
    void checkKickoff();

    /**
     * 有页面在处理踢下线，不再重复报告
     */
    void responseKickoff();

    /**
     * 是否保存了可自动登入的帐号
     */
    boolean hasAutoLoginAccount();

    /**
     * 用保存的帐号自动登入（帐号允许自动登入时）；不显示任何页面
     */
    void doAutoLogin();
}
