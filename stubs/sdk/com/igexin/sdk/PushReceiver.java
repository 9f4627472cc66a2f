// Stand-in for the closed GeTui push SDK (com.igexin.sdk): not available, so nothing registers and no message arrives.
package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {

    /** No GeTui service sends anything here. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
