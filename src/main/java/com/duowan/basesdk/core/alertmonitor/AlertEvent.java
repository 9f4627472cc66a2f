/*
 * Base alert record carrying a category, a specific error kind and free-text description, plus an
 * enabled flag, timeout and start time. Subclasses fix the category and add their own data;
 * toString gives a compact text form.
 */
package com.duowan.basesdk.core.alertmonitor;

import android.os.SystemClock;

public abstract class AlertEvent {
    protected final AlertEventType type;
    protected final AlertEventErrorType errorType;
    public String description;
    protected boolean enabled = true;
    /**
     * Timeout in milliseconds, 30000 by default.
     */
    protected long timeoutMillis = 30000;
    /**
     * Taken from uptimeMillis when the event is built, so it excludes deep sleep and is not a
     * wall-clock time.
     */
    protected long startTime = SystemClock.uptimeMillis();
    public AlertEvent(AlertEventType type, AlertEventErrorType errorType) {
        this.type = type;
        this.errorType = errorType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public enum AlertEventType {
        PROTOCOL, FUNCTION
    }

    public enum AlertEventErrorType {
        /* protocol */
        PROTOCOL_NOT_ACK,               // 协议未应答
        PROTOCOL_RESULT_ABNORMAL,       // 协议结果异常

        /* function */
        UPLOAD_VIDEO_FAIL,       // 上传视频失败
        UPLOAD_LOG_FAIL,         // 上传日志失败
        TRANS_CODE_FAIL,         // 转码失败
        RECORD_VIDEO_FAIL,       // 录制视频失败
        PLAY_VIDEO_FAIL,         // 播放视频失败
        EDIT_VIDEO_FAIL,         // 视频剪辑失败
        RECORD_AUDIO_FAIL,       // 录音失败
        DOWNLOAD_MUSIC_FAIL,     // 下载音乐失败
        TRANSCODE_VIDEO_STATISTIC,     // 转码统计
        SEND_PM_FAIL,            // 发送私信失败
        SYNC_PM_FAIL,            // 同步私信消息失败
        PM_BLOCK_SOMEONE_FAIL,      // 私信屏蔽某人失败
        PM_UPDATE_SWITCH_FAIL,      // 私信更新开关失败
        PM_QUERY_BLOCK_FAIL,        // 私信查询屏蔽用户列表失败
        PM_QUERY_MASTER_BLOCK_FAIL, // 私信查询主持人屏蔽用户列表失败
    }
    @Override
    public String toString() {
        // Prints enum ordinals rather than names, so reordering either enum changes the text for
        // the same event; a null type prints as "null".
        return "mAlertEventType:" + (type == null ? null : type.ordinal())
                +", mAlertEventErrorType:" + (errorType == null ? null : errorType.ordinal())
                +", mAlertEventDesc:" + description;
    }
}
