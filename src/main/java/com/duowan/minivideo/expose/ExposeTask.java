/*
 * Base class for export and publish jobs run on ExposeHandlerThread; subclasses supply run(). Each
 * task builds a Handler on the looper of the thread that creates it, and an ExportResultReceiver
 * bound to that Handler. Results sent to resultReceiver therefore come back on that thread as this
 * task's onProgress and onStatus. These forward to listener unless cancelled is true. onStart,
 * onStop and onResult are empty hooks for subclasses.
 */
package com.duowan.minivideo.expose;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.duowan.minivideo.opt.LocalVideo;

public abstract class ExposeTask implements ExposeCallback, Runnable {

    /**
     * 上传的状态：开始、出错、文件上传完成（带封面与视频地址）、视频信息上传完成、发布完成
     */
    public static final int STATUS_START = 33;
    public static final int STATUS_ERROR = 35;
    public static final int STATUS_UPLOAD_FINISH = 36;
    public static final int STATUS_PUBLISH_FINISH = 37;
    public static final int STATUS_VIDEOINFO_UPLOAD = 42;

    public final Handler handler = new Handler(Looper.myLooper());
    public final ExportResultReceiver resultReceiver = new ExportResultReceiver(handler);
    public final LocalVideo video;
    /**
     * Once true, progress and status are no longer passed on to listener.
     */
    public boolean cancelled = false;
    public ExposeCallback listener;

    public ExposeTask(LocalVideo video) {
        this.video = video;
        resultReceiver.setCallback(this);
    }

    public void setListener(ExposeCallback listener) {
        this.listener = listener;
    }

    public void onStart() {

    }

    @Override
    public void onProgress(int progress) {
        if (isCancelled()) {
            return;
        }
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    @Override
    public void onStatus(int status, Bundle result) {
        if (isCancelled()) {
            return;
        }
        if (listener != null) {
            listener.onStatus(status, result);
        }
    }

    public void onStop() {
    }

    public void onResult(Bundle result) {
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
