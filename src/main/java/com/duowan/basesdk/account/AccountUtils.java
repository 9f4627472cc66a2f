/*
 * Static front for account state: each call looks up the login or auth service from ServiceManager
 * at call time and forwards to it, so nothing is held here between calls. When a service is not
 * registered, queries fall back to fixed values (false, 0, an empty string, null or
 * ThirdType.None) and actions do nothing. Several methods are aliases of one another, and the
 * request-code login overloads pass a third type of -1 into loginForResult.
 */
package com.duowan.basesdk.account;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.duowan.baseapi.service.auth.IAuthService;
import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.baseapi.user.Account;
import com.duowan.baseapi.user.ThirdType;
import com.duowan.basesdk.service.ServiceManager;

/**
 * 核心账号类。尽可能对业务模块提供所需要的账号相关功能。
 */
public class AccountUtils {

    public static boolean isLoggedIn() {
        ILoginService loginService = ServiceManager.getInstance().obtain(ILoginService.class);
        return loginService != null ? loginService.isLogin() : false;
    }

    /**
     * A missing login service gives 0, the same value a caller would see for a uid of 0.
     */
    public static long getUid() {
        ILoginService loginService = ServiceManager.getInstance().obtain(ILoginService.class);
        return loginService != null ? loginService.getUid() : 0;
    }

    public static long getLoginUid() {
        return getUid();
    }

    public static boolean isLogined() {
        return isLoggedIn();
    }

    public static String getAuthToken() {
        IAuthService authService = ServiceManager.getInstance().obtain(IAuthService.class);
        return authService != null ? authService.getToken() : "";
    }

    /**
     * Reads the same getToken value as getAuthToken, with the same empty-string fallback.
     */
    public static String getAuthTicket() {
        IAuthService authService = ServiceManager.getInstance().obtain(IAuthService.class);
        return authService != null ? authService.getToken() : "";
    }

    public static Account getAccount() {
        ILoginService loginService = ServiceManager.getInstance().obtain(ILoginService.class);
        // Null here means either no login service or no account from the service.
        return loginService != null ? loginService.getAccount() : null;
    }

    public static ThirdType getThirdType() {
        ILoginService loginService = ServiceManager.getInstance().obtain(ILoginService.class);
        return loginService != null ? loginService.getThirdType() : ThirdType.None;
    }

    /**
     * False when the login service is missing, because getThirdType then falls back to None.
     */
    public static boolean isThirdLogin() {
        return getThirdType() != ThirdType.None;
    }

    public static String getLoginCookie() {
        ILoginService loginService = ServiceManager.getInstance().obtain(ILoginService.class);
        return loginService != null ? loginService.getCookie() : null;
    }

    /**
     * Same lookup and fallback as isLoggedIn.
     */
    public static boolean isSignedIn() {
        ILoginService loginService = ServiceManager.getInstance().obtain(ILoginService.class);
        return loginService != null ? loginService.isLogin() : false;
    }

    public static boolean hasAutoLoginAccount() {
        ILoginService loginService = ServiceManager.getInstance().obtain(ILoginService.class);
        return loginService != null ? loginService.hasAutoLoginAccount() : false;
    }

    public static void doAutoLogin() {
        ILoginService loginService = ServiceManager.getInstance().obtain(ILoginService.class);
        if (loginService != null) {
            loginService.doAutoLogin();
        }
    }

    public static boolean isLoginInProgress() {
        ILoginService loginService = ServiceManager.getInstance().obtain(ILoginService.class);
        return loginService != null ? loginService.isLoginInProgress() : false;
    }

    /**
     * A third type of -1 is passed on to the service unchanged.
     */
    public static void login(FragmentActivity activity, int requestCode) {
        loginForResult(activity, requestCode, -1);
    }

    public static void login(Fragment activity, int requestCode) {
        loginForResult(activity, requestCode, -1);
    }

    public static void loginForResult(FragmentActivity activity, int requestCode, int thirdType) {
        ILoginService loginService = ServiceManager.getInstance().obtain(ILoginService.class);
        if (loginService != null) {
            loginService.loginForResult(activity, requestCode, thirdType);
        }
    }

    /**
     * Unlike the FragmentActivity overload, a Fragment caller reaches the service through
     * showLoginFragment rather than loginForResult.
     */
    public static void loginForResult(Fragment activity, int requestCode, int thirdType) {
        ILoginService loginService = ServiceManager.getInstance().obtain(ILoginService.class);
        if (loginService != null) {
            loginService.showLoginFragment(activity, requestCode, thirdType);
        }
    }

    /**
     * Uses the service's plain login, with no request code or third type.
     */
    public static void login(FragmentActivity activity) {
        ILoginService loginService = ServiceManager.getInstance().obtain(ILoginService.class);
        if (loginService != null) {
            loginService.login(activity);
        }
    }
}
