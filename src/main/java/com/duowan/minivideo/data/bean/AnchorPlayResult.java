/*
 * Holds a response's status code, message and a nested Data object that carries a single integer,
 * code265.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class AnchorPlayResult {

    public int code;
    public String message;
    public Data data;

    public static class Data {
        public int code265;
    }
}
