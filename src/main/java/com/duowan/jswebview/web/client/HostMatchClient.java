/*
 * Claims any URL containing config.icon by returning TRUE, without loading it or acting on it;
 * other URLs continue down the chain.
 */
package com.duowan.jswebview.web.client;

import com.tencent.smtt.sdk.WebView;

public class HostMatchClient extends CommonWebViewClient {
    public LoadValue shouldOverrideUrl(WebView view, final String url) {
        if (null != config && url.contains(config.icon))
            return LoadValue.TRUE;

        return super.shouldOverrideUrl(view, url);
    }
}
