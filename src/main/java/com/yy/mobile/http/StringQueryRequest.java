/*
 * Passes its cache to BaseRequest so the request can take part in caching, then turns the body
 * into text in parseDataToResponse.
 */
package com.yy.mobile.http;

/**
 * GET request whose result is the response body as a string. With a cache controller it may be
 * answered from, and stored in, the cache.<br>
 * 字符串结果的GET请求
 */
public class StringQueryRequest<T> extends BaseRequest<String> {

    @SuppressWarnings("unchecked")
    public StringQueryRequest(Cache cache, String url, ResponseListener successListener,
                              ResponseErrorListener errorListener) {
        super(cache, url, successListener, errorListener);
    }

    /**
     * Also builds a cache entry from the response, so the result can be stored and later
     * revalidated.
     */
    @Override
    public void parseDataToResponse(ResponseData responseData) {
        mResponse = Response.success(parseString(responseData), Cache.Entry.fromResponse(responseData));
    }
}
