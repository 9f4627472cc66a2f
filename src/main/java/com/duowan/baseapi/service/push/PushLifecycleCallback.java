package com.duowan.baseapi.service.push;

import android.content.Context;

/**
 * Three push stages, each given a Context: init, start, stop.
 */
public interface PushLifecycleCallback {
    void onPushInit(Context context);

    void onPushStart(Context context);

    void onPushStop(Context context);
}
