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
     * Asks the server for the user's info again when fromNetwork is set.
     */
    public void refreshUserInfo(long uid, final boolean fromNetwork);

    /**
     * 修改当前登录用户的资料（2 昵称，5 性别，...）
     */
    public void modifyUserInfo(Map<Integer, byte[]> uinfos);

    /**
     *  上传头像
     * @param userInfo the user whose portrait the image is
     */
    public void uploadPortrait(byte[] imageData, UserInfoBridge userInfo);


    /**
     * 拿缓存信息
     */
    public UserInfoBridge getCachedUserInfo(long uid);

    /**
     * 清除用户信息
     */
    public void clearUserInfo();
}
