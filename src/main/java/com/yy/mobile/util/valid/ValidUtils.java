/*
 * Thin wrappers over BlankUtil that differ only in how they treat whitespace-only text.
 */
package com.yy.mobile.util.valid;

/**
 * 有效性判断：isEmpty 判 null/空，isBlank 另把全空白字符串算作空。
 */
public class ValidUtils {

    public static boolean isEmpty(Object obj) {
        // Checked before BlankUtil so that only length counts for text: " " is not empty here,
        // though it is blank.
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        return BlankUtil.isBlank(obj);
    }

    public static boolean isBlank(String str) {
        return BlankUtil.isBlank(str);
    }
}
