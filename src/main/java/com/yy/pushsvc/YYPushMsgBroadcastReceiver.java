/*
 * Checks the action, then reads the event, channel, message id and body extras that
 * NotificationDispatcher puts in, and calls the one callback that matches the event. Token events
 * carry their token in a separate extra and always pass false for inAccurateToken. onAppBindRes
 * and onAppUnbindRes are never called from onReceive.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.impl.NotificationDispatcher;
import com.yy.pushsvc.util.PushLog;

/**
 * Base of the app's push receiver. It turns the broadcasts that NotificationDispatcher sends
 * (action CommonHelper.getPushMsgBroadcastAction()) into the callbacks below, which do nothing
 * unless the app overrides them.
 */
public class YYPushMsgBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action returns before any extra is read.
        if (intent == null || !CommonHelper.getPushMsgBroadcastAction().equals(intent.getAction())) {
            return;
        }
        String event = intent.getStringExtra(NotificationDispatcher.EXTRA_EVENT);
        String channel = intent.getStringExtra(NotificationDispatcher.EXTRA_CHANNEL);
        // A missing id reads as 0, the same value the dispatcher sends for text that is not JSON.
        long msgId = intent.getLongExtra(NotificationDispatcher.EXTRA_MSG_ID, 0);
        byte[] body = intent.getByteArrayExtra(NotificationDispatcher.EXTRA_MSG_BODY);
        PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive event=" + event + ", channel=" + channel + ", msgid=" + msgId);
        // A missing event, or one not listed here, calls no callback.
        if (NotificationDispatcher.EVENT_TOKEN.equals(event)) {
            // The token extra holds the UTF-8 bytes of the string the dispatcher received.
            onTokenReceived(channel, intent.getByteArrayExtra(NotificationDispatcher.EXTRA_TOKEN), false, context);
        } else if (NotificationDispatcher.EVENT_MSG.equals(event)) {
            onPushMessageReceived(msgId, body, context);
        } else if (NotificationDispatcher.EVENT_NOTIFICATION_ARRIVED.equals(event)) {
            onNotificationArrived(channel, msgId, body, context);
        } else if (NotificationDispatcher.EVENT_NOTIFICATION_CLICKED.equals(event)) {
            onNotificationClicked(channel, msgId, body, context);
        }
    }

    public void onTokenReceived(String vendor, byte[] token, boolean inAccurateToken, Context context) {
    }

    public void onAppBindRes(int resCode, String account, Context context) {
    }

    public void onAppUnbindRes(int resCode, String account, Context context) {
    }

    public void onPushMessageReceived(long msgId, byte[] msgBody, Context context) {
    }

    public void onNotificationArrived(String vendor, long msgId, byte[] msgBody, Context context) {
    }

    public void onNotificationClicked(String vendor, long msgId, byte[] msgBody, Context context) {
    }
}
