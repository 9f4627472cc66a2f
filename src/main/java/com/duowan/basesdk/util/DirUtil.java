/*
 * Inherits FileUtils and adds nothing; it cannot be instantiated.
 */
package com.duowan.basesdk.util;

/**
 * Another name for FileUtils.
 */
public class DirUtil extends FileUtils {

    private DirUtil() {
    }
}
