/*
 * Auth contract: a login flag, a token stored after login and read back, and the current user id
 * as a string.
 */
package com.duowan.baseapi.service.auth;

import com.duowan.baseapi.service.IService;

public interface IAuthService extends IService {
    /**
     * 是否已经登录
     */
    boolean isLoggedIn();

    /**
     * 保存登录后的TOKEN信息
     */
    void setToken(String token);

    /**
     * 获取当前登录的TOKEN
     */
    String getToken();

    /**
     * 获取当前的用户id
     *
     * @return 当前用户id
     */
    String getUserId();
}
