/*
 * File request error with a fixed message, a subtype that callers can catch separately.
 */
package com.yy.mobile.file;

/**
 * External storage is not mounted, or the data directory could not be created on it.<br>
 * 外部存储不可用
 */
public class NoExternalStorageException extends FileRequestException {

    public NoExternalStorageException() {
        super("No external storage");
    }
}
