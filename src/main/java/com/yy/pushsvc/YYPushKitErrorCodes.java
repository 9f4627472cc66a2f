package com.yy.pushsvc;

/**
 * Reasons handed to YYPushToken.IYYPushTokenCallback.onFailed. Nothing in this build reports a
 * token failure, so no reason is defined.
 */
public enum YYPushKitErrorCodes {
}
