/*
 * Thin pass-through to android.util.Base64, where the flags value chooses padding, line wrapping
 * and the URL-safe alphabet.
 */
package com.yy.mobile.util;

import android.util.Base64;

/**
 * Base64 编解码，flags 同 {@link android.util.Base64}
 */
public class Base64Utils {

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
