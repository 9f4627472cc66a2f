/*
 * Contract for a two-way bridge between native code and page script: handlers registered by name
 * receive page messages, sends may carry a reply callback, and returnValueFromJavaScript accepts
 * the page's batched messages.
 */
package com.duowan.jswebview.web.js.bridge;

public interface WebBridge {
    void registerHandler(String handlerName, MessageHandler handler);
    void destroy();
    void notifyHandlerNotFound(String callbackId, String handlerName);
    void sendMessage(String handlerName, Object data);
    void sendMessageWithCallback(String handlerName, Object data, ResponseCallback callback);
    void returnValueFromJavaScript(String msg);
}
