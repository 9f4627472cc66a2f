package com.zalsaza.api.transcode;

/**
 * Receives progress, completion and error reports from a transcode run.
 */
public interface TranscodeListener {
    public void onProgress(float progress);
    /**
     * Listeners written against the newer name override onEnd instead; it is reached from here.
     */
    public default void onFinish() {
        onEnd();
    }
    public default void onEnd() {
    }
    public void onError(int errorCode, String errorMsg);
}
