/*
 * Null-tolerant emptiness checks in which null counts as empty for collections, maps and character
 * sequences alike, so callers need no separate null test.
 */
package com.yy.mobile.util;

import java.util.Collection;
import java.util.Map;

/**
 * 集合判空
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
