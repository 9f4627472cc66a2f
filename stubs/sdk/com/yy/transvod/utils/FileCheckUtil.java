// Stand-in for the closed transvod player SDK (com.yy.transvod.utils): names of cache files (last path component, MD5 of a url).
package com.yy.transvod.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileCheckUtil {

    private FileCheckUtil() {
    }

    /**
     * The part of the url after its last '/', without query or fragment; null for a null url.
     */
    public static String getLastPathComponent(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes; "" for null.
     */
    public static String getMD5String(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            TLog.error("FileCheckUtil", "MD5 not available: " + e.getMessage());
            return "";
        }
    }
}
