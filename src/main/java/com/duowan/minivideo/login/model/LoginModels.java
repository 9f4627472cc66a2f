/*
 * Groups small result and state holders passed around by the login code. Each nested class has
 * only public fields and a static create factory, which allocates an instance and assigns each
 * argument to one field, so callers build a filled holder in one call. No factory validates or
 * copies its arguments: a list argument is stored as the same list reference, and null stays null.
 */
package com.duowan.minivideo.login.model;

import com.duowan.baseapi.user.LoginStateType;
import com.duowan.minivideo.login.core.LoginResType;
import com.duowan.minivideo.login.core.NextVerifyInfo;

import java.util.List;

public class LoginModels {

    /**
     * uid is kept as given; nothing here checks or converts it.
     */
    public static class TimedLoginInfo {
        public long uid;
        public String yyId;
        public boolean newUser;

        public static TimedLoginInfo create(long uid, String yyId, boolean newUser) {
            TimedLoginInfo info = new TimedLoginInfo();
            info.uid = uid;
            info.yyId = yyId;
            info.newUser = newUser;
            return info;
        }
    }

    /**
     * Wraps one LoginStateType so it can be passed as an object; create stores its argument in
     * state.
     */
    public static class LoginStateHolder {
        public LoginStateType state;

        public static LoginStateHolder create(LoginStateType type) {
            LoginStateHolder holder = new LoginStateHolder();
            holder.state = type;
            return holder;
        }
    }

    /**
     * Pairs a LoginResType outcome with a numeric code. Nothing here ties a code value to a result
     * type, so the two stay consistent only if the caller passes matching values.
     */
    public static class LoginResultInfo {
        public LoginResType result;
        public int code;

        public static LoginResultInfo create(LoginResType type, int code) {
            LoginResultInfo resultInfo = new LoginResultInfo();
            resultInfo.result = type;
            resultInfo.code = code;
            return resultInfo;
        }
    }

    public static class LoginListHolder {
        /**
         * Holds the caller's list itself, so later changes to that list are visible through
         * results.
         */
        public List<NextVerifyInfo> results;

        public static LoginListHolder create(List<NextVerifyInfo> results) {
            LoginListHolder holder = new LoginListHolder();
            holder.results = results;
            return holder;
        }
    }

    /**
     * Combines a success flag with a code, message and result list; success is taken from the
     * argument, not derived from code.
     */
    public static class LoginResultList {
        public boolean success;
        public int code;
        public String message;
        public List<NextVerifyInfo> results;

        public static LoginResultList create(boolean success, int code, String message, List<NextVerifyInfo> results) {
            LoginResultList list = new LoginResultList();
            list.success = success;
            list.code = code;
            list.message = message;
            list.results = results;
            return list;
        }
    }

    public static class AutoLoginResult {
        public boolean success;
        public int code;
        public String message;

        public static AutoLoginResult create(boolean success, int code, String message) {
            AutoLoginResult autoLoginResult = new AutoLoginResult();
            autoLoginResult.success = success;
            autoLoginResult.code = code;
            autoLoginResult.message = message;
            return autoLoginResult;
        }
    }

    /**
     * CodeResult and CodeMessage have the same two fields and factories but are separate types, so
     * one cannot be passed where the other is expected.
     */
    public static class CodeResult {
        public int code;
        public String message;

        public static CodeResult create(int code, String message) {
            CodeResult result = new CodeResult();
            result.code = code;
            result.message = message;
            return result;
        }
    }

    public static class CodeMessage {
        public int code;
        public String message;

        public static CodeMessage create(int code, String message) {
            CodeMessage codeMessage = new CodeMessage();
            codeMessage.code = code;
            codeMessage.message = message;
            return codeMessage;
        }
    }

    public static class StatusInfo {
        public int status;
        public String message;

        public static StatusInfo create(int status, String message) {
            StatusInfo statusInfo = new StatusInfo();
            statusInfo.status = status;
            statusInfo.message = message;
            return statusInfo;
        }
    }

    /**
     * Has no fields, so only its type carries meaning to whoever receives it.
     */
    public static class KickOffEvent {
    }

    /**
     * create returns a new instance on each call rather than a shared one.
     */
    public static class EmptyResult {
        public static EmptyResult create() {
            return new EmptyResult();
        }
    }

    /**
     * Same fields as LoginResultList, without the success flag.
     */
    public static class LoginRecord {
        public int code;
        public String message;
        public List<NextVerifyInfo> results;

        public static LoginRecord create(
                int code,
                String message,
                List<NextVerifyInfo> results
        ) {
            LoginRecord loginRecord = new LoginRecord();
            loginRecord.code = code;
            loginRecord.message = message;
            loginRecord.results = results;
            return loginRecord;
        }
    }

    public static class LoginDetails {
        public boolean success;
        public long userId;
        public String name;
        public String passport;
        public String password;
        public String iconUrl;
        public String loginIp;
        public String yyId;
        /**
         * Plain text here, unlike the ThirdType enum used in AccountInfo.
         */
        public String thirdPartyType;
        public String extra;

        public static LoginDetails create(
                long userId,
                String name,
                String passport,
                String password,
                String iconUrl,
                String loginIp,
                String yyId,
                String thirdPartyType,
                String extra
        ) {
            LoginDetails loginDetails = new LoginDetails();
            // success is not a parameter, so every LoginDetails built through create reports true;
            // only direct assignment can set it to false.
            loginDetails.success = true;
            loginDetails.userId = userId;
            loginDetails.name = name;
            loginDetails.passport = passport;
            loginDetails.password = password;
            loginDetails.iconUrl = iconUrl;
            loginDetails.loginIp = loginIp;
            loginDetails.yyId = yyId;
            loginDetails.thirdPartyType = thirdPartyType;
            loginDetails.extra = extra;
            return loginDetails;
        }
    }

}
