/*
 * Signals the failure of a local file request, carrying a message, a wrapped cause, or neither.
 */
package com.yy.mobile.file;

/**
 * The error a local file request ends with.<br>
 * 文件请求异常
 */
public class FileRequestException extends Exception {

    public FileRequestException() {
        super();
    }

    public FileRequestException(String message) {
        super(message);
    }

    public FileRequestException(Throwable cause) {
        super(cause);
    }
}
