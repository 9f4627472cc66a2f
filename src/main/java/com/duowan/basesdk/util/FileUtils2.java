/*
 * Alias subclass of FileUtils; its private constructor blocks instances.
 */
package com.duowan.basesdk.util;

/**
 * Another name for FileUtils.
 */
public class FileUtils2 extends FileUtils {

    private FileUtils2() {
    }
}
