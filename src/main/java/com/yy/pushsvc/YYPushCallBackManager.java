/*
 * Holds the single token callback in a volatile field, so a callback set on one thread is seen by
 * a reader on another thread. Null means no callback is set.
 */
package com.yy.pushsvc;

public class YYPushCallBackManager {

    private static final YYPushCallBackManager sInstance = new YYPushCallBackManager();

    private volatile YYPushToken.IYYPushTokenCallback mPushTokenCallBack;

    public static YYPushCallBackManager getInstance() {
        return sInstance;
    }

    public void setPushTokenCallBack(YYPushToken.IYYPushTokenCallback callBack) {
        mPushTokenCallBack = callBack;
    }

    public YYPushToken.IYYPushTokenCallback getPushTokenCallBack() {
        return mPushTokenCallBack;
    }
}
