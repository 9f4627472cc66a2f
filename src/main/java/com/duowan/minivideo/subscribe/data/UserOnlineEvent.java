package com.duowan.minivideo.subscribe.data;

import com.garvato.core.ent.transport.EntRequest;

/**
 * 用户在线状态变更
 */
public final class UserOnlineEvent {
    private final long uid;
    private final boolean online;
    public final EntRequest request;

    /**
     * Like UserStatusEvent without status text. uid and online go through getters, and request is
     * public.
     */
    public UserOnlineEvent(long uid, boolean online, EntRequest request) {
        this.uid = uid;
        this.online = online;
        this.request = request;
    }

    public long getUid() {
        return uid;
    }

    public boolean isOnline() {
        return online;
    }

    // Name the unfollow-result listeners use for the flag.
    public boolean isSuccess() {
        return online;
    }
}
