/*
 * Generic response holder with a status code, a message and an untyped result, so callers must
 * cast result to the type they expect.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class ResponseResult implements Serializable {
    public int code;
    public String message;
    public Object result;
}
