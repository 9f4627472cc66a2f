/*
 * Exposes the WebView and accepts page info that the page reports.
 */
package com.duowan.jswebview.web;

import com.tencent.smtt.sdk.WebView;

/**
 * 提供WebView及页面信息
 */
public interface WebViewHolder {

    WebView getWebView();

    void setPageInfo(WebPageInfo pageInfo);
}
