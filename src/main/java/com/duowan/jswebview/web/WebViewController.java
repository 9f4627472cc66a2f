package com.duowan.jswebview.web;

import com.duowan.jswebview.web.js.module.JsModule;

public interface WebViewController {

    void callJs(String function, JsModule.ResultCallback resultCallback);

    void sendJs(String json, JsModule.ResultCallback resultCallback);

    void showConfirmDialog(String content, JsModule.ResultCallback resultCallback);

    void setNavigationBarTitle(String title);

    void hideBackBtn();

    void showNobleRightButton();

    void hideNobleRightButton();

    void showBackBtn();
}
