package com.yy.mobile.http;

/**
 * Set on a request's param to let the request use the cache: a fresh cached response is
 * answered without the network, a stale one is revalidated with the server, and responses the
 * server allows to keep are stored.<br>
 * 缓存控制
 */
public interface CacheController {

    /**
     * @return true when the request may be answered from and stored in the cache
     */
    boolean shouldCache();
}
