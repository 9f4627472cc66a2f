/*
 * Hands any URL that starts with config.description to the system as an ACTION_VIEW intent,
 * started from the WebView's context, and reports it as handled. Other URLs continue down the
 * chain.
 */
package com.duowan.jswebview.web.client;

import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.yy.mobile.util.log.MLog;

public class IntentLaunchClient extends CommonWebViewClient {

    @Override
    public LoadValue shouldOverrideUrl(WebView view, String url) {
        if (null != config && url.startsWith(config.description)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Any exception from startActivity is logged only at verbose level and TRUE is still
            // returned, so the WebView never loads such a URL itself.
            try {
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("PullAppClient", "start weixin error " + e.toString());
                }
            }
            return LoadValue.TRUE;
        }

        return super.shouldOverrideUrl(view, url);
    }
}
