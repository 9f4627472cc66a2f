/*
 * Inherits AccountUtils and adds two forwarding names: getUserId returns getUid, and toLogin calls
 * login with the activity.
 */
package com.duowan.basesdk.login;

import android.support.v4.app.FragmentActivity;

import com.duowan.basesdk.account.AccountUtils;

/**
 * Another name for AccountUtils.
 */
public class LoginState extends AccountUtils {

    private LoginState() {
    }

    public static long getUserId() {
        return getUid();
    }

    public static void toLogin(FragmentActivity activity) {
        login(activity);
    }
}
