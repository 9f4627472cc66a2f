/*
 * Callback contract through which an observer receives a decoded JSONP response.
 */
package com.garvato.core.jsonp;

import com.duowan.baseapi.common.BaseObserver;

/**
 * 通用jsonp响应回调
 */
public interface JsonpCallback extends BaseObserver {
    void onJsonpResponse(JsonpMessage json);
}
