/*
 * Implements the auth service as a thin layer over AuthSDK, with the user id taken from
 * AccountUtils instead.
 */
package com.duowan.basesdk.auth;

import android.content.Context;
import android.text.TextUtils;

import com.duowan.baseapi.service.auth.IAuthService;
import com.duowan.basesdk.account.AccountUtils;
import com.yy.udbauth.AuthSDK;

public class AuthServiceImpl implements IAuthService {
    @Override
    public void initialize(Context context) {
        AuthSDK.init(context.getApplicationContext(), "YOUR_UDB_APP_ID", "YOUR_UDB_APP_KEY", "0", true);
    }

    @Override
    public String getToken() {
        return AuthSDK.getWebToken();
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in needs a finished SDK init and a non-empty web token; a null or empty token
        // counts as logged out.
        return AuthSDK.initOK() && !TextUtils.isEmpty(AuthSDK.getWebToken());
    }

    @Override
    public void setToken(String token) {
        AuthSDK.insertVerifyAppid(token);
    }

    @Override
    public String getUserId() {
        return String.valueOf(AccountUtils.getUid());
    }
}
