/*
 * Does not check the action or the extras, so any broadcast that reaches it starts YY push,
 * synchronously inside onReceive.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.util.PushLog;

/**
 * Registered by PushMgr for CommonHelper.getPushMgrTokenReceiverAction(). That broadcast means
 * no vendor token came in time, so YY push is started without one.
 */
public class ThirdpartyPushTokenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushLog.inst().log("ThirdpartyPushTokenReceiver.onReceive, third party token timeout, initYYPush");
        PushMgr.getInstace().initYYPush();
    }
}
