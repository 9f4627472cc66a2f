/*
 * Static null-safe helpers: the empty overloads treat null as empty, the size overloads report 0
 * for null, and eq checks for null before calling equals.
 */
package com.yy.mobile.util;

import android.util.SparseArray;

import java.util.Collection;
import java.util.Map;

/**
 * 常用的判空、长度和相等比较辅助方法，null 一律视为空。
 */
public class FP {

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean empty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    /**
     * Generic over object arrays only, so primitive arrays such as int[] do not match this
     * overload.
     */
    public static <T> boolean empty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean empty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static int size(Map<?, ?> m) {
        return m == null ? 0 : m.size();
    }

    public static <T> int size(T[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * 两个 null 相等；否则按 equals 比较。
     */
    public static boolean eq(Object a, Object b) {
        // Only a.equals is called, so the result follows a's equals; with a non-null a and a null
        // b it is a.equals(null).
        return a == null ? b == null : a.equals(b);
    }
}
