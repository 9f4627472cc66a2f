/*
 * Exposes only exists, which defers to FileUtil.isFileExist, so null or empty paths give false.
 */
package com.yy.mobile.util;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean exists(String path) {
        return FileUtil.isFileExist(path);
    }
}
