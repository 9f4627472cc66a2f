/*
 * Takes the error response, so its status code is readable through responseData and appears in
 * toString.
 */
package com.yy.mobile.http;

/**
 * Indicates that the server answered with an error status (other than 401 and 403).<br>
 * 服务端错误
 */
public class ServerError extends RequestError {

    public ServerError() {
        super();
    }

    public ServerError(ResponseData response) {
        super(response);
    }
}
