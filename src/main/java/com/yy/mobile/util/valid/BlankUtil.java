/*
 * Static emptiness checks for strings, collections, maps and object arrays, with an Object
 * overload that picks the matching check by runtime type.
 */
package com.yy.mobile.util.valid;

import java.util.Collection;
import java.util.Map;

/**
 * 判空工具：null、空串/全空白串、空集合、空 Map、空数组都算 blank。
 */
public class BlankUtil {

    public static boolean isBlank(String str) {
        // trim() strips every character at or below a space, so "\t \n" counts as blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isBlank(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isBlank(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isBlank(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isBlank(Object obj) {
        if (obj == null) {
            return true;
        }
        // Any CharSequence, such as a StringBuilder, is turned into a String so the whitespace
        // rule applies to it too.
        if (obj instanceof CharSequence) {
            return isBlank(obj.toString());
        }
        if (obj instanceof Collection) {
            return isBlank((Collection<?>) obj);
        }
        if (obj instanceof Map) {
            return isBlank((Map<?, ?>) obj);
        }
        // Only reference arrays pass this test; a primitive array such as int[] is not an Object[]
        // and so reaches false even when empty.
        if (obj instanceof Object[]) {
            return isBlank((Object[]) obj);
        }
        return false;
    }
}
