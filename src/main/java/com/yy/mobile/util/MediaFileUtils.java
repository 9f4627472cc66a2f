/*
 * Forwards string checks and long parsing to StringUtils and adds isInvalidPath, which accepts
 * only an existing regular file.
 */
package com.yy.mobile.util;

import java.io.File;

/**
 * 媒体文件相关的判断工具
 */
public class MediaFileUtils {

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static Boolean isNullOrEmpty(String str) {
        return StringUtils.isNullOrEmpty(str);
    }

    public static boolean equal(String s1, String s2) {
        return StringUtils.equal(s1, s2);
    }

    public static long safeParseLong(String str) {
        return StringUtils.safeParseLong(str);
    }

    /**
     * 路径为空、文件不存在或不是普通文件时视为无效
     */
    public static boolean isInvalidPath(String path) {
        if (FP.empty(path)) {
            return true;
        }
        File file = new File(path);
        // Directories count as invalid, so a path to a folder returns true.
        return !file.exists() || !file.isFile();
    }
}
