/*
 * Holds one process-wide entry-source string in a static field; setFromType stores it,
 * resetFromType clears it to null, and isFromH5 is true only when it equals "h5".
 */
package com.duowan.minivideo.main.camera;

import android.text.TextUtils;

import com.yy.mobile.util.log.MLog;

/**
 * @Introduce 用于辨别是否从H5进入的
 */
public class FromType {

    public static String fromType = null;

    public static void setFromType(String text) {
        MLog.info("FromTypeContants", "initFromType [%s]", text);
        fromType = text;
    }

    public static void resetFromType() {
        MLog.info("FromTypeContants", "resetFromType");
        fromType = null;
    }

    public static boolean isFromH5() {
        return !TextUtils.isEmpty(fromType) && "h5".equals(fromType);
    }
}
