// Stand-in for the closed Xiaomi push SDK (com.xiaomi.mipush.sdk): not available, so no token or message ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** No Xiaomi push service sends anything here. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * Xiaomi's receiver calls these from onReceive, but the empty onReceive here never does.
     */
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
