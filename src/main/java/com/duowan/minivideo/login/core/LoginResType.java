package com.duowan.minivideo.login.core;

/**
 * The enum of login result
 *
 */
public enum LoginResType {
    /**
     * The trailing comma after LoginSuccess is legal Java and adds no constant.
     */
    NetBroken, Apkickoff, Timeout, ResAuth, LoginSuccess,
}
