/*
 * Keeps one account's identity, password and token fields, login method and auto-login flag as a
 * serializable record that can be copied field by field or cleared with reset.
 */
package com.duowan.baseapi.user;

import java.io.Serializable;

public class Account implements Serializable {

    public static final String TAG = Account.class.getSimpleName();

    public long userId;
    public String name;
    public String encryptedPassword;
    public String passport;

    public LoginType loginType;
    public String reserve1;
    public String reserve2;

    public long loginTime;
    public String iconUrl;
    public String thirdPartyToken;
    public ThirdType thirdPartyType;
    public boolean autoLogin;

    public Account() {
    }

    /**
     * Copies all twelve fields by reference, so both objects end up sharing the same strings.
     */
    public Account(Account rhs) {
        userId = rhs.userId;
        name = rhs.name;
        encryptedPassword = rhs.encryptedPassword;
        passport = rhs.passport;
        loginType = rhs.loginType;
        loginTime = rhs.loginTime;
        reserve1 = rhs.reserve1;
        reserve2 = rhs.reserve2;
        iconUrl = rhs.iconUrl;
        thirdPartyToken = rhs.thirdPartyToken;
        thirdPartyType = rhs.thirdPartyType;
        autoLogin = rhs.autoLogin;
    }

    /**
     * Sets the two enum fields to None instead of null, unlike a new Account, whose enum fields
     * start as null.
     */
    public void reset() {
        userId = 0;
        name = null;
        encryptedPassword = null;
        passport = null;
        loginType = LoginType.None;
        loginTime = 0;
        reserve1 = null;
        reserve2 = null;
        iconUrl = null;
        thirdPartyToken = null;
        thirdPartyType = ThirdType.None;
        autoLogin = false;
    }
}
