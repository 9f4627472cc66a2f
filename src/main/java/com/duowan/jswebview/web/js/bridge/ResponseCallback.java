/*
 * Receives the reply data for a sent message, or a failure when the page lacks the named handler.
 */
package com.duowan.jswebview.web.js.bridge;

public interface ResponseCallback {
    void onResponse(Object responseData);
    void onFailure(String callbackId, String handlerName);
}
