package com.yy.mobile.http;

/**
 * Shrinks the cache on the processor's thread; the result is null.<br>
 * 收缩缓存的请求
 */
public class CacheShrinkRequest extends BaseRequest<Object> {

    public CacheShrinkRequest(Cache cache, ResponseListener<Object> successListener,
                             ResponseErrorListener errorListener) {
        super(cache, null, successListener, errorListener);
    }

    @Override
    public synchronized Network getNetwork() {
        if (mNetwork == null) {
            mNetwork = new Network() {
                @Override
                public ResponseData performRequest(Request<?> request) throws RequestError {
                    if (mCache == null) {
                        throw new RequestError("No cache");
                    }
                    mCache.shrink();
                    return new ResponseData(new byte[0]);
                }

                @Override
                public void abort() {
                }
            };
        }
        return mNetwork;
    }

    @Override
    public void parseDataToResponse(ResponseData responseData) {
        mResponse = Response.success(null, null);
    }
}
