/*
 * A FileRequestException, so performRequest can throw it and handlers of that base type receive
 * it.
 */
package com.yy.mobile.file;

/**
 * The data file asked for does not exist.<br>
 * 文件不存在
 */
public class FileNotFoundException extends FileRequestException {

    public FileNotFoundException(String message) {
        super(message);
    }
}
