/*
 * Alert event for a failing app function: the category is always FUNCTION, and the UgcFunction
 * becomes both the subtype in getKey and a trailing function field in toJson.
 */
package com.duowan.baseapi.alert;

import org.json.JSONException;

/**
 * 功能事件（比如上传视频等）
 */
public class FuncAlertEvent extends AlertEvent {

    public enum UgcFunction {
        RECORD_VIDEO,   //录制视频
        PLAY_VIDEO,     //视频播放
        PRIVATE_MSG,    //私信
        UPLOAD_VIDEO,    //上传视频
        EDIT_VIDEO,      //视频编辑
        RECORD_AUDIO,   //录制音频
        UPLOAD_LOG,     //上传日志
    }

    private UgcFunction function;

    public FuncAlertEvent(UgcFunction function, AlertEventErrorType errorReason) {
        super(AlertEventType.FUNCTION, errorReason);
        this.function = function;
    }

    @Override
    public String getSubtypeName() {
        return function.name();
    }

    @Override
    protected void appendJsonFields(StringBuilder sb) throws JSONException {
        // 确保加入逗号
        int i = sb.length();
        // Adds a comma only when the builder is non-empty and its last character is not a comma.
        // After toJson's output, which ends in a comma, none is added, giving e.g.
        // ...,function:UPLOAD_VIDEO.
        if (i > 0) {
            --i;
        } else {
            i = -1;
        }
        if (i != -1 && sb.charAt(i) != ',') {
            sb.append(",");
        }
        sb.append("function").append(":").append(function.name());
    }

}
