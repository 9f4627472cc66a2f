/*
 * Callbacks a host implements to hear about page loads, load errors, URL overrides, title and
 * content height changes, and JSON the page sends toward the server. The host also supplies
 * fragment animations and receives views to show.
 */
package com.duowan.jswebview.web;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

public interface WebViewCallbacks {
    void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon);

    void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl);

    void onWebDataToServer(String json);

    void onPageFinished(com.tencent.smtt.sdk.WebView view, String url);

    void shouldOverrideUrl(com.tencent.smtt.sdk.WebView view, String url);

    void onWebHeightChanged(int height);

    void onTitleChanged(com.tencent.smtt.sdk.WebView webview, String title);

    Animation onCreateAnimation(int transit, boolean enter, int nextAnim);

    void onShowView(View view);
}
