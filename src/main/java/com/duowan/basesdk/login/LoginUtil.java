/*
 * Inherits AccountUtils; showLogin forwards the fragment, request code and source page to
 * loginForResult unchanged.
 */
package com.duowan.basesdk.login;

import android.support.v4.app.Fragment;

import com.duowan.basesdk.account.AccountUtils;

/**
 * Another name for AccountUtils.
 */
public class LoginUtil extends AccountUtils {

    private LoginUtil() {
    }

    /**
     * 显示登录页面，pageFrom 为来源页面
     */
    public static void showLogin(Fragment fragment, int requestCode, int pageFrom) {
        loginForResult(fragment, requestCode, pageFrom);
    }
}
