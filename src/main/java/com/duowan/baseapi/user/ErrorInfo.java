/*
 * Pairs a numeric error code with its message text.
 */
package com.duowan.baseapi.user;

public class ErrorInfo {
    public String message;
    public int code;

    public ErrorInfo(int code, String msg) {
        this.message = msg;
        this.code = code;
    }
}
