/*
 * Uninstantiable alias exposing AccountUtils' static methods under another name.
 */
package com.duowan.basesdk.auth;

import com.duowan.basesdk.account.AccountUtils;

/**
 * Another name for AccountUtils (getUid, isLoggedIn ...).
 */
public class LoginState extends AccountUtils {

    private LoginState() {
    }
}
