/*
 * Holds a response's code and message; toString gives e.g. "code = 0, message = null".
 */
package com.duowan.basesdk.http;

/**
 * 接口返回的公共字段：code 为 0 表示成功，message 为说明。
 */
public class BaseResult {

    public int code;

    public String message;

    @Override
    public String toString() {
        return "code = " + code + ", message = " + message;
    }
}
