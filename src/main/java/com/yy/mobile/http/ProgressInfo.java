/*
 * Immutable pair of counters passed to ProgressListener. ProgressRequestBody fills it with bytes
 * written and the body's content length.
 */
package com.yy.mobile.http;

/**
 * Bytes done so far and the total, in bytes. The total is -1 when the length is unknown.<br>
 * 进度信息
 */
public class ProgressInfo {

    private final long mProgress;
    private final long mTotal;

    public ProgressInfo(long progress, long total) {
        mProgress = progress;
        mTotal = total;
    }

    public long getProgress() {
        return mProgress;
    }

    public long getTotal() {
        return mTotal;
    }

    /**
     * Example: progress 50, total 200 prints ProgressInfo{progress=50, total=200}.
     */
    @Override
    public String toString() {
        return "ProgressInfo{progress=" + mProgress + ", total=" + mTotal + '}';
    }
}
