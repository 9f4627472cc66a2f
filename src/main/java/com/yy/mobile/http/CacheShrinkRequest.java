/*
 * Reuses the parent's in-process Network, its error when no cache is set, and its null result;
 * only the operation changes, to shrinking instead of clearing.
 */
package com.yy.mobile.http;

/**
 * Shrinks the cache on the processor's thread; the result is null.<br>
 * 收缩缓存的请求
 */
public class CacheShrinkRequest extends CacheCleanRequest {

    public CacheShrinkRequest(Cache cache, ResponseListener<Object> successListener,
                              ResponseErrorListener errorListener) {
        super(cache, successListener, errorListener);
    }

    @Override
    protected void operate(Cache cache) {
        cache.shrink();
    }
}
