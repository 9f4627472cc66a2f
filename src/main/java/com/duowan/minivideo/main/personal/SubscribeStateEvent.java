/*
 * Event carrying a user id and its subscribe state; the constructor overwrites both defaults.
 */
package com.duowan.minivideo.main.personal;

import com.duowan.minivideo.constant.Enums;
import com.yy.mobile.util.DontProguardClass;

/**
 * 通知订阅和取消订阅结果
 */
@DontProguardClass
public class SubscribeStateEvent {
    public long uid = -1;
    public Enums.SUBSCRIBE subscribe = Enums.SUBSCRIBE.DEFAULT;

    public SubscribeStateEvent(long uid, Enums.SUBSCRIBE subscribe) {
        this.uid = uid;
        this.subscribe = subscribe;
    }
}
