/*
 * Keeps push settings in static volatile fields that any thread may set and read without locking,
 * and the last write wins. Channel numbers derived from the push type and the fixed broadcast
 * action strings are defined here so that sender and receiver agree.
 */
package com.yy.pushsvc;

import com.yy.pushsvc.thirdparty.ThirdPartyPushType;

/**
 * Process-wide push settings: the active push type, the SDK version read from the manifest, the
 * test flag and the broadcast actions the SDK uses inside the app.
 */
public class CommonHelper {

    /**
     * App key of the push SDK's own statistics; not set in this build.
     */
    public static final String HIIDO_APP_KEY = "";

    /**
     * Starts as the YY push type, so getThirdPartyPush stays false until setPushType names a
     * vendor.
     */
    private static volatile String sPushType = ThirdPartyPushType.PUSH_TYPE_YYPUSH;
    private static volatile String sVersion = "";
    private static volatile boolean sTestFlag = false;

    /**
     * Action of the broadcast that ThirdpartyPushTokenReceiver handles when no vendor token
     * arrived in time.
     */
    public static String getPushMgrTokenReceiverAction() {
        return "com.yy.pushsvc.action.THIRD_PARTY_TOKEN_TIMEOUT";
    }

    /**
     * Action of the broadcasts NotificationDispatcher sends to the app's
     * YYPushMsgBroadcastReceiver.
     */
    public static String getPushMsgBroadcastAction() {
        return "com.yy.pushsvc.action.PUSH_MSG";
    }

    public static void setPushType(String pushType) {
        sPushType = pushType;
    }

    public static String getPushType() {
        return sPushType;
    }

    /**
     * True unless the push type is exactly "yypush".
     */
    public static boolean getThirdPartyPush() {
        return ThirdPartyPushType.isAvailableThirdPartyPush(sPushType);
    }

    /**
     * Same numbering as PushBinderSvcStub.appBind: Xiaomi 1, HUAWEI 2, OPPO 11, Umeng and GeTui
     * 3, anything else 0.
     */
    public static int thirdPartyPushType2Channel(String pushType) {
        // The constant is compared first, so a null pushType falls through to 0 instead of
        // throwing. Umeng and GeTui share channel 3.
        if (ThirdPartyPushType.PUSH_TYPE_XIAOMI.equals(pushType)) {
            return 1;
        } else if (ThirdPartyPushType.PUSH_TYPE_HUAWEI.equals(pushType)) {
            return 2;
        } else if (ThirdPartyPushType.PUSH_TYPE_OPPO.equals(pushType)) {
            return 11;
        } else if (ThirdPartyPushType.PUSH_TYPE_UMENG.equals(pushType)
                || ThirdPartyPushType.PUSH_TYPE_GETUI.equals(pushType)) {
            return 3;
        }
        return 0;
    }

    public static void setTestFlag(boolean testFlag) {
        sTestFlag = testFlag;
    }

    public static boolean getTestFlag() {
        return sTestFlag;
    }

    /**
     * Null is kept as "".
     */
    public static void setVersion(String version) {
        sVersion = (version == null ? "" : version);
    }

    public static String getVersion() {
        return sVersion;
    }

    /**
     * Returns the same value as getVersion.
     */
    public static String getSdkVersion() {
        return sVersion;
    }
}
