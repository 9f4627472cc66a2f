package com.duowan.baseapi.service.user;

import com.duowan.baseapi.service.IService;
import com.duowan.baseapi.user.UserInfoBridge;

import java.util.Map;

/**
 * 用户信息对外接口
 */
public interface IUserService extends IService {
    /**
     * 获取当前用户的个人信息
     * @return 用户信息对象
     */
    public UserInfoBridge getCurrentUserInfo();

    /**
     * 获取用户信息
     *
     * @param uid 用户id
     * @return 用户信息对象
     */
    public UserInfoBridge getUserInfo(long uid);

    /**
     * Only the uid and whether the data came from the network are given; nothing here says what
     * the flag marks.
     */
    public void setUserFlag(long uid, final boolean fromNetwork);

    /**
     * 缓存用户信息到内存
     */
    public void cacheUserInfos(Map<Integer, byte[]> uinfos);

    /**
     *  解析用户信息
     * @param userInfo userInfo to be filled
     */
    public void parseUserInfo(byte[] key, UserInfoBridge userInfo);


    /**
     * 拿缓存信息
     */
    public UserInfoBridge getCachedUserInfo(long uid);

    /**
     * 清除用户信息
     */
    public void clearUserInfo();
}
