/*
 * Alias subclass of MediaFileUtil; its private constructor blocks instances.
 */
package com.duowan.basesdk.util;

/**
 * Another name for MediaFileUtil.
 */
public class PhotoFileUtil extends MediaFileUtil {

    private PhotoFileUtil() {
    }
}
