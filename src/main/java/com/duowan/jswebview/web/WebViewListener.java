/*
 * Receives embedded page events and loading progress values from the web view.
 */
package com.duowan.jswebview.web;

/**
 * 嵌入式web页面事件
 */

public interface WebViewListener {

    void onEvent(WebEvent event);

    void onProgress(int progress);
}
