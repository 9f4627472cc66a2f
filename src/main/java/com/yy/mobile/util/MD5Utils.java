/*
 * Computes the MD5 of strings and files with java.security.MessageDigest and renders the digest as
 * lowercase hex. Text is hashed as its UTF-8 bytes, and files are streamed through the nested
 * HexDigest, which SHAUtils also calls with "SHA-1". Every failure is logged and returned as null
 * rather than thrown.
 */
package com.yy.mobile.util;

import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 摘要，结果为 32 位小写十六进制串
 */
public class MD5Utils {

    private static final String TAG = "MD5Utils";

    public static String getMD5String(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // UTF-8 is fixed so the same text hashes identically on every device, whatever the
            // default charset.
            return HexDigest.toHex(md.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            MLog.error(TAG, "getMD5String error", e);
        }
        return null;
    }

    /**
     * 文件内容的 MD5；文件不可读时返回 null
     */
    public static String fileMd5(File file) {
        return HexDigest.ofFile("MD5", file);
    }

    public static String fileMd5(String path) {
        return path == null ? null : fileMd5(new File(path));
    }

    public static String getFileMd5String(String path) throws IOException {
        return fileMd5(path);
    }

    /**
     * 文件摘要与十六进制转换，MD5Utils 与 SHAUtils 共用
     */
    static class HexDigest {

        static String ofFile(String algorithm, File file) {
            // Directories and missing paths are rejected before anything is opened, so only
            // regular files are read.
            if (file == null || !file.isFile()) {
                return null;
            }
            InputStream in = null;
            try {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                in = new FileInputStream(file);
                // Reading in 8 KB chunks keeps memory use flat for large files.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    md.update(buffer, 0, len);
                }
                return toHex(md.digest());
            } catch (Exception e) {
                MLog.error(TAG, algorithm + " of file error " + file, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignore) {
                    }
                }
            }
            return null;
        }

        static String toHex(byte[] bytes) {
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte becomes two hex digits, high nibble first, and masking with 0xF undoes
                // sign extension: byte -1 gives "ff" and 10 gives "0a", so every byte takes
                // exactly two characters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        }
    }
}
