/*
 * Either constructor leaves responseData null; the cause constructor keeps the underlying
 * exception.
 */
package com.yy.mobile.http;

/**
 * Indicates that the request timed out, or the connection was reset and no retry was left.<br>
 * 超时
 */
public class TimeoutError extends RequestError {

    public TimeoutError() {
        super();
    }

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
