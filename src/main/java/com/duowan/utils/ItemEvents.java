/*
 * A Handler whose dispatchMessage logs and swallows any Exception or Error thrown while handling a
 * message, so the failure is not rethrown to the looper.
 */
package com.duowan.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.util.log.MLog;

public class ItemEvents extends Handler {

    public ItemEvents() {
        super();
    }

    public ItemEvents(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            MLog.error("SafeDispatchHandler", e.getMessage(), e);
        } catch (Error e) {
            MLog.error("SafeDispatchHandler", e.getMessage(), e);
        }
    }
}
