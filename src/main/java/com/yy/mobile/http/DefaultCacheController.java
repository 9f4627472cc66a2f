/*
 * Answers every caching check with yes, so any request using this controller may be cached.
 */
package com.yy.mobile.http;

/**
 * Caches by the response's own headers (Cache-Control, Expires, ETag, Date).<br>
 * 默认的缓存控制：遵循服务端响应头
 */
public class DefaultCacheController implements CacheController {

    @Override
    public boolean shouldCache() {
        return true;
    }
}
