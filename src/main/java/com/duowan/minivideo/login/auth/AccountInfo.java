/*
 * Holds one account's login data as a persistable record with public fields, plus two converters
 * that store the login-type and third-party-type enums as ordinal integers. The string constants
 * are the keys under which LoginCache saves and loads each field in shared preferences. The
 * no-argument constructor starts from the same blank state that reset produces.
 */
package com.duowan.minivideo.login.auth;

import com.duowan.baseapi.user.LoginType;
import com.duowan.baseapi.user.ThirdType;

import io.objectbox.annotation.Entity;
import io.objectbox.converter.PropertyConverter;

import java.io.Serializable;

/**
 * The account information.
 */
@Entity
public class AccountInfo implements Serializable {

    /**
     * LoginCache uses these strings as preference keys for both saving and loading. Renaming one
     * leaves previously saved values under the old key, so load falls back to its default for that
     * field.
     */
    public static final String USER_ID_FIELD = "userId";
    public static final String NAME_FIELD = "name";
    public static final String PASSWORD_FIELD = "encryptedPassword";
    public static final String PASSPORT_FIELD = "passport";
    public static final String LOGIN_TYPE_FIELD = "loginType";
    public static final String LOGIN_TIME_FIELD = "loginTime";
    public static final String AUTO_LOGIN = "auto_login";

    public static final String USER_ICON_URL = "iconUrl";
    public static final String THIRD_PARTY_TYPE = "third_party_type";
    public static final String THIRD_PARTY_TOKEN = "third_party_token";
    public long id;
    /**
     * 用户全派编号
     */
    public long userId;

    public String name;

    public String encryptedPassword;
    /**
     * passport, phone number or email
     */
    public String passport;

    /**
     * 登录方式
     */
    public LoginType loginType;
    /**
     * the timestamp of login
     */
    public long loginTime;
    /**
     * 备用
     */
    public String reserve1;
    /**
     * 备用
     */
    public String reserve2;
    /**
     * 用户头像
     */
    public String iconUrl;

    /**
     * Starts as None so saveToPrefs in LoginCache can call toString on it without a null check.
     */
    public ThirdType thirdPartyType = ThirdType.None;

    public String thirdPartyToken;
    /**
     * 是否自动登陆
     */
    public boolean autoLogin = true;

    /**
     * Stores a LoginType as its ordinal, so a stored number depends on the declaration order of
     * LoginType's constants. Reordering them changes which constant an existing stored number maps
     * back to.
     */
    public static class LoginTypeCover implements PropertyConverter<LoginType, Integer> {

        @Override
        public LoginType convertToEntityProperty(Integer databaseValue) {
            // Scans all constants for a matching ordinal. A null value or a number with no match,
            // such as -1 or one past the last constant, yields null rather than an exception.
            if (databaseValue != null) {
                for (LoginType logType : LoginType.values()) {
                    if (logType.ordinal() == databaseValue) {
                        return logType;
                    }
                }
            }
            return null;
        }

        @Override
        public Integer convertToDatabaseValue(LoginType entityProperty) {
            return (entityProperty == null ? null : entityProperty.ordinal());
        }
    }

    public static class ThirdTypeCover implements PropertyConverter<ThirdType, Integer> {

        @Override
        public ThirdType convertToEntityProperty(Integer databaseValue) {
            if (databaseValue != null) {
                for (ThirdType logType : ThirdType.values()) {
                    if (logType.ordinal() == databaseValue) {
                        return logType;
                    }
                }
            }
            return null;
        }

        @Override
        public Integer convertToDatabaseValue(ThirdType entityProperty) {
            return (entityProperty == null ? null : entityProperty.ordinal());
        }
    }

    public AccountInfo() {
        this.reset();
    }

    /**
     * info must be non-null. Fields are assigned directly, so id and autoLogin, which are not
     * assigned here, keep their initial values 0 and true.
     */
    public AccountInfo(AccountInfo info) {
        this.userId = info.userId;
        this.name = info.name;
        this.encryptedPassword = info.encryptedPassword;
        this.passport = info.passport;
        this.loginType = info.loginType;
        this.loginTime = info.loginTime;
        this.reserve1 = info.reserve1;
        this.reserve2 = info.reserve2;
        this.iconUrl = info.iconUrl;

        this.thirdPartyToken = info.thirdPartyToken;
        this.thirdPartyType = info.thirdPartyType;
    }

    /**
     * Sets numbers to 0, strings to null and both enums to None; id and autoLogin keep their
     * current values.
     */
    public void reset() {
        this.userId = 0;
        this.name = null;
        this.encryptedPassword = null;
        this.passport = null;
        this.loginType = LoginType.None;
        this.loginTime = 0;
        this.reserve1 = null;
        this.reserve2 = null;
        this.iconUrl = null;
        this.thirdPartyToken = null;
        this.thirdPartyType = ThirdType.None;
    }
}
