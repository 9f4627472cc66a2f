/*
 * Callback handed the parsed result value of a successful file request.
 */
package com.yy.mobile.file;

/**
 * Receives the result of a file request that succeeded, on the main thread.<br>
 * 文件请求成功的监听器
 */
public interface FileResponseListener<T> {

    void onResponse(T response);
}
