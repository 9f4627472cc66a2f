// Stand-in for the closed Umeng push SDK (com.umeng.message): not available, registration fails and no message arrives.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
    }
}
