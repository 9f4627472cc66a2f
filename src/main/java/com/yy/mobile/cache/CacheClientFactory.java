/*
 * Holds only the current owner name; volatile makes a change made on one thread visible to readers
 * on other threads.
 */
package com.yy.mobile.cache;

/**
 * 缓存客户端：登录用户有一个以 uid 为名的私有缓存，登出时移除。
 */
public class CacheClientFactory {

    private static volatile String sPrivateOwner;

    /**
     * 登记 owner（uid）的私有缓存，替换之前的
     */
    public static void registerPrivate(String owner) {
        sPrivateOwner = owner;
    }

    public static void removePrivate() {
        sPrivateOwner = null;
    }
}
