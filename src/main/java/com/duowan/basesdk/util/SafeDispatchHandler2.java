/*
 * Wraps message dispatch so that any Exception or Error thrown by a callback or handleMessage is
 * logged under the tag "SafeDispatchHandler" and swallowed. Later messages keep being processed on
 * the same Looper.
 */
package com.duowan.basesdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.util.log.MLog;

/**
 * 分发消息时捕获异常和错误并记录日志，避免崩溃。
 */
public class SafeDispatchHandler2 extends Handler {

    /**
     * Binds to the calling thread's Looper.
     */
    public SafeDispatchHandler2() {
    }

    public SafeDispatchHandler2(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception exception) {
            MLog.error("SafeDispatchHandler", exception.getMessage(), exception);
        } catch (Error error) {
            MLog.error("SafeDispatchHandler", error.getMessage(), error);
        }
    }
}
