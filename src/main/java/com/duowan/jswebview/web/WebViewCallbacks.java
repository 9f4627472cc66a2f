package com.duowan.jswebview.web;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

public interface WebViewCallbacks {
    void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon);

    void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl);

    void onTitleReceived(String title);

    void onPageFinished(com.tencent.smtt.sdk.WebView view, String url);

    void shouldOverrideUrl(com.tencent.smtt.sdk.WebView view, String url);

    void onProgressChanged(int newProgress);

    void onLoadResource(com.tencent.smtt.sdk.WebView webview, String s);

    Animation onCreateAnimation(int transit, boolean enter, int nextAnim);

    void onShowView(View view);
}
