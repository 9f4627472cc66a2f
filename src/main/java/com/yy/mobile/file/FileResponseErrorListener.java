/*
 * Callback that FileRequestManager invokes with a failed request's error.
 */
package com.yy.mobile.file;

/**
 * Receives the error of a file request that failed, on the main thread.<br>
 * 文件请求失败的监听器
 */
public interface FileResponseErrorListener {

    void onErrorResponse(FileRequestException error);
}
