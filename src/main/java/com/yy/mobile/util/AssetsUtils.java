/*
 * Reads a whole asset file into a String. It copies the stream in 4 KB chunks into memory, decodes
 * the bytes with the given charset, and returns null if opening, reading or decoding fails.
 */
package com.yy.mobile.util;

import android.content.res.AssetManager;

import com.yy.mobile.util.log.MLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * assets 读取
 */
public class AssetsUtils {

    /**
     * 以 charset 读出 assets 文件的全部文本；失败返回 null
     */
    public static String getStringFromFile(AssetManager assets, String fileName, String charset) {
        InputStream in = null;
        try {
            in = assets.open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // Decoding happens only after every byte is collected, so a multi-byte character split
            // across two chunks still decodes correctly; an unknown charset name throws and yields
            // null.
            return out.toString(charset);
        } catch (Exception e) {
            MLog.error("AssetsUtils", "read asset " + fileName + " error", e);
        } finally {
            // The stream is closed on every path, and errors from close are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
        return null;
    }
}
