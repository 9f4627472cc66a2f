/*
 * Intercepts URLs that contain config.icon in the client chain. If the app whose package name is
 * config.title is installed, the URL goes on down the chain. Otherwise the page's businessAppJump
 * JavaScript function is called with the URL as an escaped string literal, and the URL is reported
 * as handled.
 */
package com.duowan.jswebview.web.client;

import com.duowan.basesdk.util.DeviceUtil2;
import com.tencent.smtt.sdk.WebView;
import com.yy.mobile.util.log.MLog;

public class BrowserJumpClient extends CommonWebViewClient {
    @Override
    public LoadValue shouldOverrideUrl(WebView view, String url) {

        // With no config this branch is skipped, and every URL goes to the next client.
        if (null != config && url.contains(config.icon)) {
            if (DeviceUtil2.isPackageInstalled(view.getContext(), config.title)) {
                return super.shouldOverrideUrl(view, url);
            } else {
                try {
                    view.loadUrl("javascript:businessAppJump(" + toJsStringLiteral(url) + ")");
                } catch (Exception e) {
                    MLog.error("PullBrowserClient", e);
                }
                // TRUE is returned even when loadUrl threw, so the WebView never loads a matching
                // URL itself on this branch.
                return LoadValue.TRUE;
            }
        }


        return super.shouldOverrideUrl(view, url);
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }
}
