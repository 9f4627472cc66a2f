package com.duowan.jswebview.web.ui;

import com.duowan.jswebview.web.model.DownloadFileInfo;

import org.json.JSONObject;

/**
 * Callbacks from the web layer to its host. onResult takes a boxed Boolean, unlike the primitive
 * boolean of onToggle.
 */
public interface JsCallback {

    /**
     * 页面在加载之前回调
     */
    void onPageStart();

    /**
     * 页面在加载结束后回调
     */
    void onPageFinish();

    /**
     * 关闭当前页面
     */
    void onClose();

    /**
     * 下载请求
     */
    void onDownloadRequest(DownloadFileInfo fileInfo);

    /**
     * 刷新当前页面
     */
    void onRefresh();

    void onJsonUpdate(JSONObject jsonObject);

    void onJsonAction(JSONObject jsonObject);

    /**
     * 事件触发
     */
    void onJsonEvent(JSONObject jsonObject);

    void onJsonResult(JSONObject jsonObject);

    /**
     * js调到安卓的需要返回布尔值的回调
     */
    void onResult(Boolean b);

    void onToggle(boolean afterClose);
}
