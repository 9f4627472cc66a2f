/*
 * Immutable pair of code and uid; both are returned as stored and may be null.
 */
package com.duowan.jswebview.business.event;

/**
 * 绑定手机页面回传的结果：code 为 "0" 表示绑定成功。
 */
public final class BindPhoneResultEvent {
    private final String code;
    private final String uid;

    public BindPhoneResultEvent(String code, String uid) {
        this.code = code;
        this.uid = uid;
    }

    public String getCode() {
        return code;
    }

    public String getUid() {
        return uid;
    }
}
