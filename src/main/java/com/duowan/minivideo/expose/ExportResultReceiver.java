/*
 * Turns results sent to an Android ResultReceiver into ExposeCallback calls. Code RESULT_PROGRESS
 * reads an int under VALUE_PROGRESS and calls onProgress. Code RESULT_STATUS reads an int under
 * VALUE_STATUS and a bundle under VALUE_EXTRAS, then calls onStatus. The Handler passed to the
 * constructor decides which thread onReceiveResult runs on.
 */
package com.duowan.minivideo.expose;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.yy.mobile.util.log.MLog;

public class ExportResultReceiver extends ResultReceiver {

    public static final int RESULT_PROGRESS = 1;

    public static final int RESULT_STATUS = 2;

    public static final String VALUE_PROGRESS = "value_progress";

    public static final String VALUE_STATUS = "value_status";

    public static final String VALUE_EXTRAS = "value_extras";

    /**
     * Set after construction; while it is still null, results are read but dropped.
     */
    ExposeCallback callback;

    public ExportResultReceiver(Handler handler) {
        super(handler);
    }

    public void setCallback(ExposeCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // For the two known codes resultData must be non-null; any other code is only logged.
        switch (resultCode) {
            case RESULT_PROGRESS:
                int value = resultData.getInt(VALUE_PROGRESS);
                if (callback != null) {
                    callback.onProgress(value);
                }
                break;
            case RESULT_STATUS:
                int status = resultData.getInt(VALUE_STATUS);
                Bundle extras = resultData.getBundle(VALUE_EXTRAS);
                if (callback != null) {
                    callback.onStatus(status, extras);
                }
                break;
            default:
                MLog.debug("", "result code " + resultCode + " not found.");
                break;
        }

    }
}
