/*
 * Gets one call per ProgressInfo that a request posts.
 */
package com.yy.mobile.http;

/**
 * Receives the progress of a download or an upload.<br>
 * 进度监听器
 */
public interface ProgressListener {

    void onProgress(ProgressInfo progressInfo);
}
