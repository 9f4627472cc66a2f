package com.duowan.minivideo.userinfo;

import com.duowan.baseapi.common.BaseObserver;

import java.util.Map;

/**
 * Every implementation is also a BaseObserver and can be passed wherever that type is expected.
 */
public interface UserInfoApi extends BaseObserver {
    /**
     * 获取当前登录用户信息
     * @return 用户信息
     */
    public UserInfo getCurrentUser();

    /**
     * 获取用户信息
     * @param uid 用户id
     * @return 用户信息
     */
    public UserInfo getUser(final long uid);

    /**
     * 本地加载用户信息更新的信息拉取用户信息
     *
     * @param uId 用户id
     * @param fromCache 是否从缓存数据库中拉取
     */
    public UserInfo loadUser(long uId, boolean fromCache);

    /**
     * Returns nothing, unlike loadUser; callers get no UserInfo back from this call.
     */
    public void refreshUser(long userId, final boolean userImServer);

    /**
     * 将用户信息放入到内存缓存中
     * @param from 来源
     * @param info 用户信息
     */
    public void cacheUser(String from, UserInfo info);

    /**
     * 处理用户信息响应
     *
     * @param infos 用户信息提合集
     */
    void handleUserInfoResponse(Map<Integer, byte[]> infos);

    /**
     * Caches under a raw byte key rather than a user id.
     */
    public void cacheUserByKey(byte[] key, UserInfo info);
}
