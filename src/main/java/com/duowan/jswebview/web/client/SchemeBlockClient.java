/*
 * Claims every URL that starts with config.description by returning TRUE, so it is neither loaded
 * nor opened elsewhere; other URLs continue down the chain.
 */
package com.duowan.jswebview.web.client;

import com.tencent.smtt.sdk.WebView;

public class SchemeBlockClient extends CommonWebViewClient {
    public LoadValue shouldOverrideUrl(WebView view, final String url) {
        if (null != config && url.startsWith(config.description))
            return LoadValue.TRUE;

        return super.shouldOverrideUrl(view, url);
    }
}
