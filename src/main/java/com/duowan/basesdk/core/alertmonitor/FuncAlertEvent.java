/*
 * Function-failure alert; its constructor passes null type and error type, which toString prints
 * as null.
 */
package com.duowan.basesdk.core.alertmonitor;

public class FuncAlertEvent extends AlertEvent {
    public enum UgcFunction {
        RECORD_VIDEO, PLAY_VIDEO, PRIVATE_MSG, UPLOAD_VIDEO, EDIT_VIDEO, RECORD_AUDIO, UPLOAD_LOG
    }

    protected FuncAlertEvent() {
        super(null, null);
    }
}
