package com.duowan.jswebview.web.ui;

import com.duowan.jswebview.web.model.DownloadFileInfo;

import org.json.JSONObject;

/**
 * Callbacks from the web layer to its host. setPullRefreshEnabled takes a boxed Boolean, unlike
 * the primitive boolean of setReloadOnResume.
 */
public interface JsCallback {

    /**
     * 关闭网页浮层
     */
    void closeWebDialog();

    /**
     * 重新加载当前页面
     */
    void reloadPage();

    /**
     * 关闭当前页面
     */
    void onClose();

    /**
     * 下载请求
     */
    void onDownloadRequest(DownloadFileInfo fileInfo);

    /**
     * 隐藏加载框
     */
    void hideLoading();

    void playAnimation(JSONObject jsonObject);

    void setWebHeight(JSONObject jsonObject);

    /**
     * 提示登录
     */
    void showLoginDialog(JSONObject jsonObject);

    void onProgressWindowEvent(JSONObject jsonObject);

    /**
     * 是否允许下拉刷新
     */
    void setPullRefreshEnabled(Boolean b);

    void setReloadOnResume(boolean enabled);
}
