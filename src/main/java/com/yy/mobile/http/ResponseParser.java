/*
 * parse may throw any exception, leaving its handling to the caller.
 */
package com.yy.mobile.http;

/**
 * Turns the raw result of a request into the value handed to the subscriber.<br>
 * 响应解析器
 */
public interface ResponseParser<T, R> {

    R parse(T response) throws Exception;
}
