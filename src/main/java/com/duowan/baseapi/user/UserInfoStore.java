package com.duowan.baseapi.user;

import com.duowan.baseapi.common.BaseObserver;

public interface UserInfoStore extends BaseObserver {
    /**
     * The two user queries return a request id and post their answers later;
     * queryAuthApplyCapable takes the address to ask, not a user id.
     */
    String queryProfile(long userId);
    void queryAuthApplyCapable(String url);
    String queryFansCount(long userId);
}
