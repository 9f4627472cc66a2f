package com.duowan.baseapi.service.push;

import android.content.Context;

/**
 * Three push stages, each given a Context: init, app create, channel registration.
 */
public interface PushLifecycleCallback {
    void onPushInit(Context context);

    void onPushChannelRegister(Context context);

    void onPushAppCreate(Context context);

    /**
     * Names the process-init code calls. Each goes to the stage whose work it names: init sets the
     * SDK up, start is the app-create notice, registerUmengSdk is the channel registration.
     */
    default void init(Context context) {
        onPushInit(context);
    }

    default void start(Context context) {
        onPushAppCreate(context);
    }

    default void registerUmengSdk(Context context) {
        onPushChannelRegister(context);
    }
}
