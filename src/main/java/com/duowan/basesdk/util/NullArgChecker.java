/*
 * Throws IllegalArgumentException when the varargs array itself is null or when any element is
 * null, naming the index, so checkNotNull("args", a, null) fails with "args cannot be null at
 * args[1]".
 */
package com.duowan.basesdk.util;

/**
 * 非空参数校验
 */

public class NullArgChecker {

    public static void checkNotNull(String name, Object... obj) {
        if (obj == null) {
            throw new IllegalArgumentException(name + " cannot be null");
        }

        for (int i = 0; i < obj.length; i++) {
            if (obj[i] == null) {
                throw new IllegalArgumentException(name + " cannot be null at " + name + "[" + i + "]");
            }
        }
    }
}
