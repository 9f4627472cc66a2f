/*
 * Built only through success or error, since both constructors are private. Each instance
 * therefore holds either an error, or a result with its cache entry, never both.
 */
package com.yy.mobile.http;

/**
 * The outcome of a request: the parsed result with the cache entry of its response, or the
 * error.<br>
 * 请求结果
 */
public class Response<T> {

    /** The parsed result, or null on error. */
    public final T result;

    /** The cache entry built from the response (headers, validators), or null. */
    public final Cache.Entry cacheEntry;

    /** The error, or null on success. */
    public final RequestError error;

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(RequestError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    public static <T> Response<T> error(RequestError error) {
        return new Response<T>(error);
    }

    /**
     * Depends only on error, so success(null, null) still reports true.
     */
    public boolean isSuccess() {
        return error == null;
    }
}
