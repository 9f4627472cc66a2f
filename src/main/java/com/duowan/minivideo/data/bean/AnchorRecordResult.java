/*
 * Plain bean with public fields; the ints start at 0 and data stays null until a value is
 * assigned.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * Reply of zaodian/upload/videoUploadTransCodePrivilege: result, and data.code265 when the user may
 * record in H.265.
 */
@DontProguardClass
public class AnchorRecordResult {

    public int code;
    public int result;
    public String message;
    public Data data;

    public static class Data {
        public int code265;
    }
}
