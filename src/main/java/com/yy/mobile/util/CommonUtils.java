/*
 * Has a single helper that obtains a SimpleDateFormat for a pattern from
 * DeviceUtil2.getDateFormat.
 */
package com.yy.mobile.util;

import com.duowan.basesdk.util.DeviceUtil2;

import java.text.SimpleDateFormat;

/**
 * 通用工具
 */
public class CommonUtils {

    /**
     * 主线程按格式缓存复用，其他线程每次新建（SimpleDateFormat 非线程安全）
     */
    public static SimpleDateFormat getSimpleDateFormat(String format) {
        return DeviceUtil2.getDateFormat(format);
    }
}
