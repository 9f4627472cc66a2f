/*
 * Hands msg.custom to the dispatcher under the Umeng channel. The dispatcher then derives the id
 * and body from it.
 */
package com.yy.pushsvc.thirdparty;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.yy.pushsvc.impl.NotificationDispatcher;

/**
 * Umeng notification clicks go to the dispatcher as "ClickedNotificationMsgID", like the other
 * vendors' clicks.
 */
public class PushUmengNotificationHandler extends UmengNotificationClickHandler {

    @Override
    public void handleMessage(Context context, UMessage msg) {
        // The literal equals NotificationDispatcher.EVENT_NOTIFICATION_CLICKED, which the app's
        // receiver compares against.
        NotificationDispatcher.getInstance().dispatcherNotification(context, "ClickedNotificationMsgID", ThirdPartyPushType.PUSH_TYPE_UMENG, msg.custom);
    }
}
