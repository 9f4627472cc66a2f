/*
 * Carries only the cause; the cause constructor leaves responseData null.
 */
package com.yy.mobile.http;

/**
 * Indicates that the transfer broke off after the server answered.<br>
 * 网络错误
 */
public class NetworkError extends RequestError {

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
