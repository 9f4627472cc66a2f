/*
 * Mutable result of a record event. Each constructor fills either the success fields (with
 * progress or resultCode) or the error fields (errorType and message). Every other field keeps its
 * Java default: false, 0 or null, while snapshots starts as an empty list.
 */
package com.duowan.minivideo.main.camera.record.event;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制的事件分发
 */
public class VideoRecordEventResult {
    public boolean finished;
    public boolean success;
    public boolean error;
    public float progress;
    public String message;
    public int errorType;//错误码
    public int resultCode;


    /**
     * Starts empty, and no constructor fills it.
     */
    public List<String> snapshots = new ArrayList<>();//截帧多张图片列表


    public VideoRecordEventResult(boolean success, float progress) {
        this.success = success;
        this.progress = progress;
    }

    /**
     * Overloads are chosen by argument type: (true, 5) picks this constructor, while (true, 0.5f)
     * picks the progress one.
     */
    public VideoRecordEventResult(boolean success, int resultCode) {
        this.success = success;
        this.resultCode = resultCode;

    }


    public VideoRecordEventResult(boolean error, int errorType, String message) {
        this.error = error;
        this.errorType = errorType;
        this.message = message;
    }

    /**
     * Both error constructors leave success false, so isSuccess returns false for these results.
     */
    public VideoRecordEventResult(boolean error, String message) {
        this.error = error;
        this.message = message;
    }


    public boolean isSuccess() {
        return success;
    }

    public boolean isError() {
        return error;
    }

    /**
     * finished and resultCode are left out of this text.
     */
    @Override
    public String toString() {
        return "VideoRecordEventResult{" +
                "success=" + success +
                ", error=" + error +
                ", progress=" + progress +
                ", message='" + message + '\'' +
                ", errorType=" + errorType +
                ", snapshots=" + snapshots +
                '}';
    }
}
