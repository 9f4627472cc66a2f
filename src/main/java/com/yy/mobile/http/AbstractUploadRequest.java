/*
 * Serves as the base for requests that send a body. Their result is always the response body
 * decoded to a string, whatever T is. Every constructor funnels into the six-argument one, which
 * passes no cache, sets the method and always holds a non-null param object. parseDataToResponse
 * decodes the body with parseString and attaches the cache entry that the response headers yield.
 */
package com.yy.mobile.http;

/**
 * Base of the requests that send a body (POST by default). The result is the response body as a
 * string; the progress listener follows the upload.<br>
 * 上传类请求的基类
 */
public abstract class AbstractUploadRequest<T> extends BaseRequest<String> {

    protected RequestParam mRequestParam;

    public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener successListener,
                                 ResponseErrorListener errorListener) {
        this(url, requestParam, successListener, errorListener, null, null);
    }

    public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener successListener,
                                 ResponseErrorListener errorListener, ProgressListener progressListener) {
        this(url, requestParam, successListener, errorListener, progressListener, null);
    }

    /**
     * @param requestParam null is taken as no params
     * @param retryPolicy  null keeps the default policy
     */
    @SuppressWarnings("unchecked")
    public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener successListener,
                                 ResponseErrorListener errorListener, ProgressListener progressListener,
                                 RetryPolicy retryPolicy) {
        // With a null cache, shouldCache is always false, so these requests never read or store
        // cached responses.
        super(null, url, successListener, errorListener);
        // Method 1 is POST in the numbering of setMethod; callers may still change it afterwards.
        mMethod = 1;
        // A missing param is replaced by an empty DefaultRequestParam, so getRequestParam never
        // returns null.
        mRequestParam = requestParam != null ? requestParam : new DefaultRequestParam();
        mProgressListener = progressListener;
        if (retryPolicy != null) {
            mRetryPolicy = retryPolicy;
        }
    }

    public RequestParam getRequestParam() {
        return mRequestParam;
    }

    @Override
    public void parseDataToResponse(ResponseData responseData) {
        // The attached entry is null when the response's Cache-Control holds no-cache or no-store.
        mResponse = Response.success(parseString(responseData), Cache.Entry.fromResponse(responseData));
    }
}
