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
    public void refreshUser(long userId, final boolean force);

    /**
     * 上传头像文件
     * @param clipPath 头像文件路径
     * @param info 用户信息
     */
    public void uploadPortraitFile(String clipPath, UserInfo info);

    /**
     * 修改当前登录用户的资料
     *
     * @param infos 用户信息提合集
     */
    void modifyUserInfo(Map<Integer, byte[]> infos);

    /**
     * Uploads the image bytes as the portrait.
     */
    public void uploadPortrait(byte[] imageData, UserInfo info);
}
