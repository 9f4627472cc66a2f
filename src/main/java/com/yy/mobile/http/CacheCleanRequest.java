/*
 * Runs a cache operation as a request, so it goes through the same processor and delivery path as
 * network requests. getNetwork supplies a Network that never opens a connection: it runs operate
 * on the cache and returns an empty body. Subclasses such as CacheShrinkRequest swap in a
 * different operation.
 */
package com.yy.mobile.http;

/**
 * Drops every entry of the cache on the processor's thread; the result is null.<br>
 * 清除缓存的请求
 */
public class CacheCleanRequest extends BaseRequest<Object> {

    public CacheCleanRequest(Cache cache, ResponseListener<Object> successListener,
                             ResponseErrorListener errorListener) {
        // There is no url, so getKey returns null.
        super(cache, null, successListener, errorListener);
    }

    @Override
    public synchronized Network getNetwork() {
        if (mNetwork == null) {
            mNetwork = new Network() {
                @Override
                public ResponseData performRequest(Request<?> request) throws RequestError {
                    if (mCache == null) {
                        // Without a cache the request fails with an error instead of silently
                        // doing nothing.
                        throw new RequestError("No cache");
                    }
                    operate(mCache);
                    return new ResponseData(new byte[0]);
                }

                // abort does nothing: the cache operation is not interrupted, and cancel only
                // suppresses delivery.
                @Override
                public void abort() {
                }
            };
        }
        return mNetwork;
    }

    /**
     * What the request does to the cache: it is emptied.
     */
    protected void operate(Cache cache) {
        cache.clear();
    }

    @Override
    public void parseDataToResponse(ResponseData responseData) {
        // The result is always null and no cache entry is attached.
        mResponse = Response.success(null, null);
    }
}
