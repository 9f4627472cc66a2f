/*
 * Inherits AccountUtils; isThirdPartyLogin only forwards to isThirdLogin.
 */
package com.duowan.basesdk.login;

import com.duowan.basesdk.account.AccountUtils;

/**
 * Another name for AccountUtils.
 */
public class LoginInfo extends AccountUtils {

    private LoginInfo() {
    }

    public static boolean isThirdPartyLogin() {
        return isThirdLogin();
    }
}
