/*
 * Every event goes out through newIntent, which stamps the shared action, the app's package, the
 * event name and the channel. send then adds the id and body, while dispatcherToken adds only the
 * token. Content is parsed once by toJson, and send takes msgid and payload from it, falling back
 * to the raw text. All strings travel as UTF-8 bytes, and a null context or content is logged and
 * dropped.
 */
package com.yy.pushsvc.impl;

import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Hands what a vendor channel delivered (a token, a message, a notification arriving or being
 * clicked) to the app's YYPushMsgBroadcastReceiver, as a broadcast limited to the app's package.
 * A message's JSON gives the id ("msgid") and the body ("payload"); text that isn't JSON is the
 * body itself, with id 0.
 */
public class NotificationDispatcher {

    public static final String EXTRA_EVENT = "PushEvent";
    public static final String EXTRA_CHANNEL = "PushChannel";
    public static final String EXTRA_TOKEN = "Token";
    public static final String EXTRA_MSG_ID = "MsgID";
    public static final String EXTRA_MSG_BODY = "MsgBody";

    public static final String EVENT_TOKEN = "Token";
    public static final String EVENT_MSG = "Msg";
    public static final String EVENT_NOTIFICATION_ARRIVED = "NotificationArrived";
    /**
     * The value differs from the constant's name. PushUmengNotificationHandler passes this literal
     * directly, so the two must stay equal for the receiver's comparison to match.
     */
    public static final String EVENT_NOTIFICATION_CLICKED = "ClickedNotificationMsgID";

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final NotificationDispatcher sInstance = new NotificationDispatcher();

    public static NotificationDispatcher getInstance() {
        return sInstance;
    }

    public void dispatcherToken(Context context, String channel, String token) {
        if (context == null || token == null) {
            PushLog.inst().log("NotificationDispatcher.dispatcherToken context or token is null, channel=" + channel);
            return;
        }
        Intent intent = newIntent(context, EVENT_TOKEN, channel);
        // The token is sent as bytes, so the receiver reads it with getByteArrayExtra, not as a
        // string.
        intent.putExtra(EXTRA_TOKEN, token.getBytes(UTF8));
        context.sendBroadcast(intent);
    }

    /**
     * False when nothing could be sent.
     */
    public boolean dispactherMsg(Context context, String channel, String content) {
        return send(context, EVENT_MSG, channel, toJson(content), content);
    }

    public void dispatcherNotification(Context context, String event, String channel, String content) {
        send(context, event, channel, toJson(content), content);
    }

    public void dispatcherNotification(Context context, String event, String channel, JSONObject json) {
        // A null object gives null content, which send rejects.
        send(context, event, channel, json, json == null ? null : json.toString());
    }

    private boolean send(Context context, String event, String channel, JSONObject json, String content) {
        if (context == null || content == null) {
            PushLog.inst().log("NotificationDispatcher.send context or content is null, event=" + event + ", channel=" + channel);
            return false;
        }
        long msgId = 0;
        String body = content;
        if (json != null) {
            // optLong and optString fall back when a key is missing. {"msgid":7,"payload":"hi"}
            // sends id 7 and body "hi", while {"title":"x"} sends id 0 and the whole JSON text as
            // the body.
            msgId = json.optLong("msgid", 0);
            body = json.optString("payload", content);
        }
        try {
            Intent intent = newIntent(context, event, channel);
            intent.putExtra(EXTRA_MSG_ID, msgId);
            intent.putExtra(EXTRA_MSG_BODY, body.getBytes(UTF8));
            context.sendBroadcast(intent);
            PushLog.inst().log("NotificationDispatcher.send event=" + event + ", channel=" + channel + ", msgid=" + msgId);
            return true;
        } catch (Exception e) {
            PushLog.inst().log("NotificationDispatcher.send error: " + StringUtil.exception2String(e));
            return false;
        }
    }

    private Intent newIntent(Context context, String event, String channel) {
        Intent intent = new Intent(CommonHelper.getPushMsgBroadcastAction());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_EVENT, event);
        intent.putExtra(EXTRA_CHANNEL, channel);
        return intent;
    }

    private JSONObject toJson(String content) {
        if (content == null) {
            return null;
        }
        try {
            // Any parse failure, plain text included, gives null, so send uses the content as it
            // is.
            return new JSONObject(content);
        } catch (Exception e) {
            return null;
        }
    }
}
