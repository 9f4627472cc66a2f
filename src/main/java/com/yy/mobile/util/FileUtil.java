/*
 * Path-based file helpers built on java.io.File: existence and empty-directory checks, deletion,
 * rename, creation and unzip. Null or empty paths are rejected up front through FP.empty, and most
 * failures are logged through MLog rather than thrown. removeDir and deleteDir share the recursive
 * walk in deleteRecursively, while unzip hands its work to FileUtil2.
 */
package com.yy.mobile.util;

import com.duowan.basesdk.util.FileUtil2;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.IOException;

/**
 * 文件操作工具
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * 路径非空且文件（或目录）存在
     */
    public static boolean isFileExist(String path) {
        return !FP.empty(path) && new File(path).exists();
    }

    /**
     * 目录不存在、不是目录或没有任何子项时返回 true
     */
    public static boolean isDirEmpty(String dirPath) {
        if (FP.empty(dirPath)) {
            return true;
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            return true;
        }
        String[] children = dir.list();
        // list() returns null on an I/O error, and that case is also reported as empty.
        return children == null || children.length == 0;
    }

    /**
     * 删除文件，或递归删除目录及其本身
     */
    public static void deleteDir(String path) {
        removeDir(path);
    }

    /**
     * 删除文件，或递归删除目录及其本身
     */
    public static void removeDir(String path) {
        if (FP.empty(path)) {
            return;
        }
        deleteRecursively(new File(path));
    }

    static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first because File.delete will not remove a non-empty directory; a
        // child that cannot be deleted leaves its parent in place, and both failures are logged.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        boolean deleted = file.delete();
        if (!deleted) {
            MLog.warn(TAG, "delete failed: " + file.getAbsolutePath());
        }
        return deleted;
    }

    public static boolean delete(String path) {
        return !FP.empty(path) && delete(new File(path));
    }

    public static boolean delete(File file) {
        // Not recursive: a non-empty directory stays in place and false is returned.
        return file != null && file.exists() && file.delete();
    }

    /**
     * 把 from 改名为 toPath；目标已存在时先删除
     */
    public static boolean rename(File from, String toPath) {
        if (from == null || !from.exists() || FP.empty(toPath)) {
            return false;
        }
        File to = new File(toPath);
        if (to.exists()) {
            to.delete();
        }
        return from.renameTo(to);
    }

    /**
     * 创建空文件（父目录不存在时一并创建），已存在则不动
     */
    public static boolean createNewFile(String path) {
        if (FP.empty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            // An existing path counts as success, even when it is a directory.
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if the parent is still missing, createNewFile
            // throws IOException, which becomes false.
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            MLog.error(TAG, "createNewFile error " + path, e);
        }
        return false;
    }

    /**
     * 解压 zipFile 到 targetDir 下的 subDir 目录（subDir 为 "" 时直接解到 targetDir）。
     *
     * @return 解出的文件数，失败为 0
     */
    public static int unzip(File zipFile, String targetDir, String subDir) {
        // For example, targetDir "/data/x" with subDir "res" extracts into "/data/x/res"; zipFile
        // must be non-null.
        String dir = FP.empty(subDir) ? targetDir : new File(targetDir, subDir).getPath();
        return FileUtil2.unzip(zipFile.getAbsolutePath(), dir);
    }
}
