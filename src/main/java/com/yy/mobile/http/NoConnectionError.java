/*
 * Wraps the connect failure as its cause; responseData is always null.
 */
package com.yy.mobile.http;

/**
 * Indicates that no connection to the server could be made.<br>
 * 无法建立连接
 */
public class NoConnectionError extends RequestError {

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
