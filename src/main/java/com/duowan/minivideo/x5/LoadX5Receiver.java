package com.duowan.minivideo.x5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.duowan.basesdk.webview.X5WebViewHelper;
import com.tencent.smtt.sdk.QbSdk;

/**
 * 用于接收服务发送的信息
 */
public class LoadX5Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && "com.duowan.minivideo.X5_INSTALL_COMPLETE_ACTION".equals(intent.getAction())) {
            QbSdk.unForceSysWebView();
            X5WebViewHelper.setX5Enabled(true);
        }
    }
}
