/*
 * Alias subclass of DensityUtil2; its private constructor blocks instances.
 */
package com.duowan.basesdk.util;

/**
 * Another name for DensityUtil2.
 */
public class ScreenUtil extends DensityUtil2 {

    private ScreenUtil() {
    }
}
