package com.duowan.minivideo.subscribe.data;

import com.garvato.core.ent.transport.EntRequest;

/**
 * 取消关注请求的结果
 */
public final class UserOnlineEvent {
    private final long uid;
    private final boolean success;
    public final EntRequest request;

    /**
     * Like UserStatusEvent without status text. uid and success go through getters, and request is
     * public.
     */
    public UserOnlineEvent(long uid, boolean success, EntRequest request) {
        this.uid = uid;
        this.success = success;
        this.request = request;
    }

    public long getUid() {
        return uid;
    }

    public boolean isUnfollowed() {
        return success;
    }

    // Name the unfollow-result listeners use for the flag.
    public boolean isSuccess() {
        return success;
    }
}
