/*
 * Two outcomes with no arguments, so a failure carries no reason.
 */
package com.duowan.minivideo.camera;

/**
 * 生成视频截图与视频信息的结果，在主线程回调。
 */
public interface ResourceCallback {

    void onSuccess();

    void onFailure();
}
