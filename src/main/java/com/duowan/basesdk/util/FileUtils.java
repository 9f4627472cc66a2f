/*
 * Static file helpers layered on FileUtil2, whose deleteDir(path, boolean) does the real removal.
 * Existence checks reject null or empty paths before touching the file system.
 */
package com.duowan.basesdk.util;

import android.text.TextUtils;

import java.io.File;

/**
 * FileUtil2 plus existence checks and synchronous directory helpers. The delete helpers remove a
 * file, or a directory with everything under it.
 */
public class FileUtils extends FileUtil2 {

    protected FileUtils() {
    }

    public static boolean isFileExist(String path) {
        // Null or "" returns false without building a File.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(String path) {
        return isFileExist(path);
    }

    /**
     * Creates the directory and its missing parents.
     */
    public static boolean makeDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        // Returns true if the directory already exists or mkdirs created it; a plain file already
        // at that path gives false.
        return file.isDirectory() || file.mkdirs();
    }

    public static void deleteFile(String path) {
        // Same call as deleteDir: true asks FileUtil2 to remove the path itself along with
        // anything beneath it.
        deleteDir(path, true);
    }

    public static void deleteDir(String path) {
        deleteDir(path, true);
    }

    /**
     * Empties the directory and keeps it.
     */
    public static void clearDir(String dir) {
        // False keeps the top directory and removes only its contents.
        deleteDir(dir, false);
    }
}
