/*
 * Holds process-wide login state in static fields: the last AccountInfo set, an Account copied
 * from it, and a LoginStateType. Callers update it through setAccountInfo and setLoginState, and
 * the query methods combine the two. A user counts as logged in only when the state is Logined and
 * the copied account has a positive userId and a loginType other than None.
 */
package com.duowan.minivideo.login;

import com.duowan.baseapi.user.Account;
import com.duowan.baseapi.user.LoginStateType;
import com.duowan.baseapi.user.LoginType;
import com.duowan.baseapi.user.ThirdType;
import com.duowan.minivideo.login.auth.AccountInfo;

public class LoginSession {
    /**
     * Written only by setAccountInfo, always rebuilt from accountInfo, so the two fields stay in
     * step; null until the first setAccountInfo.
     */
    private static Account account;
    private static AccountInfo accountInfo;
    /**
     * Starts as NotLogin, so before any setLoginState every query reports logged out and getUserId
     * returns 0.
     */
    private static LoginStateType loginState = LoginStateType.NotLogin;

    public static boolean isAccountValid() {
        //需要userId 为有效值时才认为是已登录
        return (loginState == LoginStateType.Logined)
                && account != null
                && account.userId > 0
                && account.loginType != LoginType.None;
    }

    public static boolean isLoggedIn() {
        return isAccountValid();
    }

    /**
     * Checks only the state and a non-null account, not userId sign or loginType, so it can return
     * a non-positive userId while isAccountValid is false.
     */
    public static long getUserId() {
        return (account != null && loginState == LoginStateType.Logined) ? account.userId : 0;
    }

    public static LoginStateType getLoginState() {
        return loginState;
    }

    public static String getAccountName() {
        Account account = getAccount();
        // Returns an empty string only while no AccountInfo has ever been set; after that it
        // returns account.name as copied.
        return account == null ? "" : account.name;
    }

    public static ThirdType getThirdPartyType() {
        Account account = getAccount();
        return account == null ? ThirdType.None : account.thirdPartyType;
    }

    public static Account getAccount() {
        return account;
    }

    /**
     * Even with null, toAccount returns a fresh Account, so after this call getAccount is non-null
     * and the name and third-party getters read that empty account.
     */
    public static void setAccountInfo(AccountInfo accountInfo) {
        LoginSession.accountInfo = accountInfo;
        LoginSession.account = toAccount(accountInfo);
    }

    public static AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public static void setLoginState(LoginStateType loginState) {
        LoginSession.loginState = loginState;
    }

    /**
     * Copies field by field into a new Account. With null input the fields keep the values
     * Account's constructor gives them.
     */
    public static Account toAccount(AccountInfo accountInfo) {
        Account account = new Account();
        if (accountInfo != null) {
            account.userId = accountInfo.userId;
            account.name = accountInfo.name;
            account.encryptedPassword = accountInfo.encryptedPassword;
            account.passport = accountInfo.passport;
            account.loginType = accountInfo.loginType;
            account.loginTime = accountInfo.loginTime;
            account.reserve1 = accountInfo.reserve1;
            account.reserve2 = accountInfo.reserve2;

            account.iconUrl = accountInfo.iconUrl;
            account.thirdPartyToken = accountInfo.thirdPartyToken;
            account.thirdPartyType = accountInfo.thirdPartyType;
            account.autoLogin = accountInfo.autoLogin;
        }
        return account;
    }

}
