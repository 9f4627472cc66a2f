/*
 * Uninstantiable AccountUtils alias with one extra entry point, toLogin, that forwards to login.
 */
package com.duowan.basesdk.account;

import android.support.v4.app.Fragment;

/**
 * Another name for AccountUtils.
 */
public class LoginUtil extends AccountUtils {

    private LoginUtil() {
    }

    public static void toLogin(Fragment fragment, int requestCode) {
        login(fragment, requestCode);
    }
}
