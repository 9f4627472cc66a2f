/*
 * File helpers: they check for and delete files through FileUtil, pick a file in the cache
 * directory, copy files byte for byte, read a whole file as UTF-8 text, and save Bitmaps with a
 * chosen compression. The methods that write create any missing parent directories first. copyFile
 * and the Bitmap savers pass IOExceptions to the caller, while readJsonData logs them and returns
 * null.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.yy.mobile.util.log.MLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具
 */
public class YYFileUtils {

    private static final String TAG = "YYFileUtils";

    public static boolean isFileExisted(String path) {
        return FileUtil.isFileExist(path);
    }

    public static boolean removeFile(String path) {
        return FileUtil.delete(path);
    }

    /**
     * 应用缓存目录下名为 name 的文件（外部缓存优先，不存在时用内部缓存）
     */
    public static File getTempFile(Context context, String name) {
        // getExternalCacheDir returns null when external storage is unavailable, and then the
        // internal cache directory is used.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only the directory is created; the returned File may not exist yet.
        return new File(dir, name);
    }

    /**
     * Overwrites dst if it exists. The nested try blocks close both streams even when the copy
     * fails partway.
     */
    public static void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 at end of file, which ends the loop.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * 读出整个文件的 UTF-8 文本；文件不存在或读失败返回 null
     */
    public static String readJsonData(String path) {
        if (!isFileExisted(path)) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(path);
            try {
                // The buffer is sized from the file length at this moment. A file that grows
                // afterwards is read only up to that size, and a file that shrinks ends the loop
                // early.
                byte[] data = new byte[(int) new File(path).length()];
                int offset = 0;
                int len;
                while (offset < data.length && (len = in.read(data, offset, data.length - offset)) > 0) {
                    offset += len;
                }
                // Decodes only the bytes actually read, so a short read doesn't leave trailing
                // zero bytes in the text.
                return new String(data, 0, offset, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            MLog.error(TAG, "readJsonData error " + path, e);
        }
        return null;
    }

    public static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality)
            throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bitmap.compress(format, quality, out);
            // Flushes the buffered bytes before close.
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * 以 JPEG（质量 100）保存
     */
    public static void saveBitmapToJPG(Bitmap bitmap, String path) throws IOException {
        saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
    }
}
