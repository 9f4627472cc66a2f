// Stand-in for the closed Huawei push SDK (com.huawei.android.pushagent): not available, so no token or message ever arrives.
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushReceiver extends BroadcastReceiver {

    /** Kinds of Huawei push events; none is delivered in this build. */
    public enum Event {
    }

    /** No Huawei push service sends anything here. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
