// Stand-in for the closed sign-in SDK (com.yy.udbauth): the auth results that AuthSDK.toAuthEvent reads.
package com.yy.udbauth;

import java.util.List;

public class AuthEvent {

    /**
     * uiAction 0 is success; the other values say what the app should do next (see LoginHandler).
     */
    public static class AuthBaseEvent {
        public int uiAction;
        public int errCode;
        public String description;
    }

    public static class NextVerify {
        public int strategy;
        public String selectTitle;
        public String promptTitle;
        public String promptContent;
        public String data;
        public int dataType;
    }

    public static class LoginEvent extends AuthBaseEvent {
        public String uid;
        public String yyid;
        public boolean isNewUser;
        public List<NextVerify> nextVerifies;
    }

    public static class SendSmsEvent extends AuthBaseEvent {
        public boolean isUserExist;
        public List<NextVerify> nextVerifies;
    }

    public static class VerifySmsCodeEvent extends AuthBaseEvent {
    }

    public static class CreditRenewEvent extends AuthBaseEvent {
        public String uid;
        public String yyid;
        public String passport;
    }

    public static class AnonymousEvent extends AuthBaseEvent {
    }

    public static class RefreshPicEvent extends AuthBaseEvent {
    }

    public static class SmsModPwdEvent extends AuthBaseEvent {
    }

    public static class CheckRegisterEvent extends AuthBaseEvent {
    }

    public static class OpenCheckAppEvent extends AuthBaseEvent {
    }

    public static class OpenLoginEvent extends AuthBaseEvent {
    }

    public static class TimeoutEvent extends AuthBaseEvent {
        public String context;
    }
}
