/*
 * Base of the library's error types; the subclasses shown only choose a constructor. responseData
 * is fixed at construction, while extendMsg is a mutable map filled afterwards. Both show up in
 * toString.
 */
package com.yy.mobile.http;

import java.util.HashMap;
import java.util.Map;

/**
 * The error a request ends with. It carries the server's response when one arrived, and extra
 * details (addresses, url) that the network layer adds before handing it on.<br>
 * 请求错误
 */
public class RequestError extends Exception {

    /** The response of the server, or null when none arrived. 服务端响应 */
    public final ResponseData responseData;

    /** Extra details for logs and reports. 扩展信息 */
    public final Map<String, String> extendMsg = new HashMap<String, String>();

    public RequestError() {
        responseData = null;
    }

    public RequestError(ResponseData response) {
        responseData = response;
    }

    public RequestError(String exceptionMessage) {
        super(exceptionMessage);
        responseData = null;
    }

    public RequestError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        responseData = null;
    }

    /**
     * As with Exception, the message becomes cause.toString() when the cause is not null.
     */
    public RequestError(Throwable cause) {
        super(cause);
        responseData = null;
    }

    /**
     * Example: new ServerError(response) with status 500 and no extras gives
     * ServerError{message=null, statusCode=500}.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getClass().getSimpleName());
        builder.append('{');
        builder.append("message=").append(getMessage());
        if (responseData != null) {
            builder.append(", statusCode=").append(responseData.statusCode);
        }
        if (!extendMsg.isEmpty()) {
            builder.append(", extendMsg=").append(extendMsg);
        }
        builder.append('}');
        return builder.toString();
    }
}
