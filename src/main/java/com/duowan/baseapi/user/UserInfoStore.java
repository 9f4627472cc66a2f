package com.duowan.baseapi.user;

import com.duowan.baseapi.common.BaseObserver;

public interface UserInfoStore extends BaseObserver {
    /**
     * Lookups are keyed by user id, but setName takes none.
     */
    String getName(long userId);
    void setName(String name);
    String getIconUrl(long userId);
}
