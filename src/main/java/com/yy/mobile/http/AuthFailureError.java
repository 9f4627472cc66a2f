/*
 * Request error type for authentication refusals; it passes the response data on to RequestError.
 */
package com.yy.mobile.http;

/**
 * Indicates that the server refused the request with 401 or 403.<br>
 * 认证失败
 */
public class AuthFailureError extends RequestError {

    public AuthFailureError(ResponseData response) {
        super(response);
    }
}
