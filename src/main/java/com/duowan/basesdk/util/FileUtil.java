/*
 * Alias subclass of FileUtils; its private constructor blocks instances.
 */
package com.duowan.basesdk.util;

/**
 * Another name for FileUtils.
 */
public class FileUtil extends FileUtils {

    private FileUtil() {
    }
}
