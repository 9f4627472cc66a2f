/*
 * Adds nothing to SafeDispatchHandler2 except a public constructor that takes the Looper to
 * dispatch on.
 */
package com.yy.mobile.util;

import android.os.Looper;

import com.duowan.basesdk.util.SafeDispatchHandler2;

/**
 * 分发消息时捕获异常并记录日志的 Handler，绑定到给定的 Looper。
 */
public class SafeDispatchHandler extends SafeDispatchHandler2 {

    public SafeDispatchHandler(Looper looper) {
        super(looper);
    }
}
