// Stand-in for the closed Umeng push SDK (com.umeng.message): not available, registration fails and no message arrives.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /** Shows nothing. */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }

    /** No notification is built. */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
