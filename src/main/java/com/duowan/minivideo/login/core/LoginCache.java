/*
 * Persists one AccountInfo in the shared preferences file named AccountInfo and reads it back.
 * save and saveToPrefs write each field under the key constants from AccountInfo. load rebuilds a
 * fresh AccountInfo from those keys and treats a missing or non-positive user id as no saved
 * account.
 */
package com.duowan.minivideo.login.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.duowan.baseapi.user.LoginType;
import com.duowan.baseapi.user.ThirdType;
import com.duowan.minivideo.login.auth.AccountInfo;
import com.yy.mobile.config.BasicConfig;

/**
 * The cache store of {@link AccountInfo}.
 */
public class LoginCache {
    private static LoginCache instance;

    /**
     * Creates the instance lazily on the first call and returns that stored instance on later
     * calls.
     */
    public static LoginCache getInstance() {
        if (instance == null) {
            synchronized (LoginCache.class) {
                instance = new LoginCache();
            }
        }

        return instance;
    }

    private LoginCache() {
    }

    public void save(final AccountInfo accountInfo) {
        saveToPrefs(accountInfo);
    }

    /**
     * loginType and thirdPartyType must be non-null, since name and toString are called on them;
     * AccountInfo's defaults and reset set both to None. apply updates the in-memory preferences
     * at once and writes to disk asynchronously. id and the reserve fields are not stored.
     */
    public void saveToPrefs(final AccountInfo accountInfo) {
        BasicConfig.getInstance().getAppContext().getSharedPreferences("AccountInfo", Context.MODE_MULTI_PROCESS)
                .edit()
                .putLong(AccountInfo.USER_ID_FIELD, accountInfo.userId)
                .putString(AccountInfo.NAME_FIELD, accountInfo.name)
                .putString(AccountInfo.PASSWORD_FIELD, accountInfo.encryptedPassword)
                .putString(AccountInfo.PASSPORT_FIELD, accountInfo.passport)
                .putString(AccountInfo.LOGIN_TYPE_FIELD, accountInfo.loginType.name())
                .putLong(AccountInfo.LOGIN_TIME_FIELD, accountInfo.loginTime)
                .putString(AccountInfo.USER_ICON_URL, accountInfo.iconUrl)
                .putString(AccountInfo.THIRD_PARTY_TYPE, accountInfo.thirdPartyType.toString())
                .putString(AccountInfo.THIRD_PARTY_TOKEN, accountInfo.thirdPartyToken)
                .putBoolean(AccountInfo.AUTO_LOGIN, accountInfo.autoLogin)
                .apply();
    }

    public AccountInfo load() {
        SharedPreferences sp = BasicConfig.getInstance().getAppContext().getSharedPreferences
                ("AccountInfo", Context.MODE_MULTI_PROCESS);
        // A user id of 0 is both the default for a missing key and the value reset leaves, so
        // saving a reset account makes the next load return null.
        long userId = sp.getLong(AccountInfo.USER_ID_FIELD, 0);
        if (userId > 0) {
            AccountInfo info = new AccountInfo();
            info.userId = userId;
            info.name = sp.getString(AccountInfo.NAME_FIELD, null);
            info.encryptedPassword = sp.getString(AccountInfo.PASSWORD_FIELD, null);
            info.passport = sp.getString(AccountInfo.PASSPORT_FIELD, null);
            // Enum.valueOf throws IllegalArgumentException if the stored text names no constant; a
            // missing key falls back to None.
            info.loginType = Enum.valueOf(LoginType.class, sp.getString(AccountInfo.LOGIN_TYPE_FIELD, "None"));
            info.loginTime = sp.getLong(AccountInfo.LOGIN_TIME_FIELD, 0);
            info.iconUrl = sp.getString(AccountInfo.USER_ICON_URL, null);
            info.thirdPartyToken = sp.getString(AccountInfo.THIRD_PARTY_TOKEN, null);
            info.thirdPartyType = Enum.valueOf(ThirdType.class
                    , sp.getString(AccountInfo.THIRD_PARTY_TYPE, "None"));
            info.autoLogin = sp.getBoolean(AccountInfo.AUTO_LOGIN, true);

            return info;
        }

        return null;
    }
}
