/*
 * Holds the outcome of a file request and is built only through the two factories. isSuccess tests
 * the error alone, so success(null) still counts as a success with a null result.
 */
package com.yy.mobile.file;

/**
 * The outcome of a file request: its result, or the error.<br>
 * 文件请求结果
 */
public class FileResponse<T> {

    public final T result;

    public final FileRequestException error;

    private FileResponse(T result, FileRequestException error) {
        this.result = result;
        this.error = error;
    }

    public static <T> FileResponse<T> success(T result) {
        return new FileResponse<T>(result, null);
    }

    public static <T> FileResponse<T> error(FileRequestException error) {
        return new FileResponse<T>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
