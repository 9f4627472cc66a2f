/*
 * Wraps the parser's exception as cause; no response data is attached.
 */
package com.yy.mobile.http;

/**
 * Indicates that the response arrived but could not be turned into the result.<br>
 * 解析错误
 */
public class ParseError extends RequestError {

    public ParseError(Throwable cause) {
        super(cause);
    }
}
