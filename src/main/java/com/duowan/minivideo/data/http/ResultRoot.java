/*
 * Generic envelope: subclasses fix T, as BannerResult does with a list of banners, and toString
 * prints code, message and data, where data is printed through its own toString.
 */
package com.duowan.minivideo.data.http;

import com.yy.mobile.util.DontProguardClass;

/**
 * Common reply envelope of the HTTP APIs: code 0 is success, data holds the payload.
 */
@DontProguardClass
public class ResultRoot<T> {
    public int code;
    public String message;
    public T data;

    @Override
    public String toString() {
        return "ResultRoot{code=" + code + ", message='" + message + '\'' + ", data=" + data + '}';
    }
}
