/*
 * Login module interface for sending requests, adding and removing event listeners, and hashing a
 * password.
 */
package com.bratevik.outlet;

import com.bratevik.base.EventListener;
import com.bratevik.base.RequestBase;

/**
 * 登录模块 (module 0)
 */
public interface ILogin {
    int sendRequest(RequestBase req);

    void watch(EventListener listener);

    void revoke(EventListener listener);

    /**
     * SHA-1 of the password as 40 lowercase hex characters.
     */
    byte[] getPasswdSha1(String str);
}
