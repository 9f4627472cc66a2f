/*
 * Navigation bar operations a page can drive: JSON-configured appearance, title and bar setup that
 * report back through a ResultCallback, plus plain title, back button and noble right button
 * toggles.
 */
package com.duowan.jswebview.web;

import com.duowan.jswebview.web.js.module.JsModule;

public interface WebViewController {

    void setNavigationBarAppearance(String json, JsModule.ResultCallback resultCallback);

    void setTitleWithBackground(String json, JsModule.ResultCallback resultCallback);

    void setNavigationBar(String json, JsModule.ResultCallback resultCallback);

    void setNavigationBarTitle(String title);

    void hideBackBtn();

    void showNobleRightButton();

    void hideNobleRightButton();

    void showBackBtn();
}
