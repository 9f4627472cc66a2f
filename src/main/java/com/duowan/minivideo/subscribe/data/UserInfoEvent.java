/*
 * Immutable event posted by SubscribeUtils.queryUserFansNum after a successful lookup, carrying
 * code 0, the user's follow and fan counts, and a request whose header holds the id the query
 * returned.
 */
package com.duowan.minivideo.subscribe.data;

import com.garvato.core.ent.transport.EntRequest;

public final class UserInfoEvent {
    public final int code;

    public final long uid;

    public final int followCount;

    public final int fansCount;

    public final EntRequest request;

    public UserInfoEvent(int code, long uid, int followCount, int fansCount, EntRequest request) {
        this.code = code;
        this.uid = uid;
        this.followCount = followCount;
        this.fansCount = fansCount;
        this.request = request;
    }
}
