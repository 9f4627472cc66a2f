/*
 * Code and message pair; the no-argument constructor leaves code 0 and message null.
 */
package com.duowan.baseapi.user;

public class ResponseResult {
    public int code;
    public String message;

    public ResponseResult() {};

    public ResponseResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
