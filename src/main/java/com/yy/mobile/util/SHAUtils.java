/*
 * Hashes a file with SHA-1 by reusing MD5Utils.HexDigest, so it streams the file and returns null
 * for a null path or an unreadable file.
 */
package com.yy.mobile.util;

import java.io.File;
import java.io.IOException;

/**
 * SHA-1 摘要
 */
public class SHAUtils {

    /**
     * 文件内容的 SHA-1（40 位小写十六进制）；文件不可读时返回 null
     */
    public static String getFileSHAString(String path) throws IOException {
        return path == null ? null : MD5Utils.HexDigest.ofFile("SHA-1", new File(path));
    }
}
