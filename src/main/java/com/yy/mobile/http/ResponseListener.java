/*
 * Gets the parsed value; for DownloadRequest that is the saved file's path.
 */
package com.yy.mobile.http;

/**
 * Receives the parsed result of a request that succeeded.<br>
 * 请求成功的监听器
 */
public interface ResponseListener<T> {

    void onResponse(T response);
}
