/*
 * Receives a page message's data (a JSONObject, JSONArray, String or null) together with a
 * callback for replying.
 */
package com.duowan.jswebview.web.js.bridge;

public interface MessageHandler {
    void handleMessage(Object data, ResponseCallback callback);
}
