/*
 * Inherits the ActivityUtils lookups; it adds nothing and cannot be instantiated.
 */
package com.duowan.basesdk.util;

/**
 * Another name for ActivityUtils.
 */
public class ContextUtils extends ActivityUtils {

    private ContextUtils() {
    }
}
