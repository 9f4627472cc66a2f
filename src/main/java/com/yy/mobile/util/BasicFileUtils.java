/*
 * Simple file helpers: existence checks and recursive removal go to FileUtil, and copying goes to
 * FileUtil2. Name extraction and directory creation are done here with java.io.File.
 */
package com.yy.mobile.util;

import com.duowan.basesdk.util.FileUtil2;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.IOException;

/**
 * 基础文件操作
 */
public class BasicFileUtils {

    private static final String TAG = "BasicFileUtils";

    public static boolean isFileExisted(String path) {
        return FileUtil.isFileExist(path);
    }

    /**
     * 路径中最后一个分隔符之后的部分
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // Only File.separatorChar is searched, so "a/b/c.txt" gives "c.txt", a path ending in the
        // separator gives "", and a path with no separator is returned whole.
        int index = path.lastIndexOf(File.separatorChar);
        return index < 0 ? path : path.substring(index + 1);
    }

    /**
     * 创建目录（含父目录）。nomedia 为 true 时在目录里放 ".nomedia"，让媒体库不扫描它。
     */
    public static File createDir(String dirPath, boolean nomedia) {
        File dir = new File(dirPath);
        // A failed mkdirs is only logged; the File is returned either way, so callers must check
        // dir.exists() themselves.
        if (!dir.exists() && !dir.mkdirs()) {
            MLog.error(TAG, "createDir failed: " + dirPath);
        }
        if (nomedia) {
            // The marker is created only when absent, so repeated calls leave an existing .nomedia
            // untouched; a failure to create it is logged, not thrown.
            File marker = new File(dir, ".nomedia");
            try {
                if (!marker.exists()) {
                    marker.createNewFile();
                }
            } catch (IOException e) {
                MLog.error(TAG, "create .nomedia failed", e);
            }
        }
        return dir;
    }

    public static void copyFile(String srcPath, String dstPath) {
        FileUtil2.copyFile(srcPath, dstPath);
    }

    /**
     * 删除文件，或递归删除目录及其本身
     */
    public static void removeDir(String path) {
        FileUtil.removeDir(path);
    }
}
