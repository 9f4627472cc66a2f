/*
 * Reads one extra, acts on it and finishes within the same onCreate, so the activity never stays
 * on screen.
 */
package com.duowan.minivideo.navigation;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.yy.mobile.util.log.MLog;

/**
 * A page without UI that gives links an Activity to start from. "proxy_code" says what to open;
 * "bind_phone" (sodamobile://pushBindPhoneView) opens the bind-phone web page. It finishes at once.
 */
@Route(path = "/Schema/Proxy")
public class SchemaProxyActivity extends Activity {

    private static final String TAG = "SchemaProxyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String proxyCode = getIntent().getStringExtra("proxy_code");
        MLog.info(TAG, "proxy_code=" + proxyCode);
        // Comparing from the constant keeps a missing proxy_code from throwing; any other or
        // absent code is only logged before the activity finishes.
        if ("bind_phone".equals(proxyCode)) {
            NavigationUtils.openAuthenticatedWebPage(this);
        }
        finish();
    }
}
