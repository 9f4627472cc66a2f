package com.zalsaza.api.transcode;

/**
 * Receives progress, completion and error reports from a transcode run.
 */
public interface TranscodeListener {
    public void onProgress(float progress);
    public void onFinish();
    public void onError(int errorCode, String errorMsg);
}
