/*
 * Gets a RequestError subclass, such as TimeoutError or ServerError, describing the failure.
 */
package com.yy.mobile.http;

/**
 * Receives the error of a request that failed.<br>
 * 请求失败的监听器
 */
public interface ResponseErrorListener {

    void onErrorResponse(RequestError error);
}
