/*
 * A shared instance that only forwards register to YYPushCallBackManager. It holds no state of its
 * own.
 */
package com.yy.pushsvc;

/**
 * Registration point for the app's token callback. The vendor receivers read it back through
 * YYPushCallBackManager.
 */
public class YYPushToken {

    private static final YYPushToken sInstance = new YYPushToken();

    public interface IYYPushTokenCallback {
        /**
         * token carries the vendor prefix, e.g. "xiaomi:", "huawei:", "oppo:" or "upush:".
         */
        void onSuccess(String token);

        /**
         * YYPushKitErrorCodes has no constants, so the only value this can receive is null.
         */
        void onFailed(YYPushKitErrorCodes errorCode);
    }

    public static YYPushToken getInstance() {
        return sInstance;
    }

    /**
     * Replaces any earlier callback; null clears it.
     */
    public void register(IYYPushTokenCallback callback) {
        YYPushCallBackManager.getInstance().setPushTokenCallBack(callback);
    }
}
