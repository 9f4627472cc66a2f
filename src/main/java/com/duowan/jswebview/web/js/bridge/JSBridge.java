/*
 * Object whose two @JavascriptInterface methods let page JavaScript call into the WebBridge. A raw
 * message string is handed to returnValueFromJavaScript, and a report that a named JS handler was
 * not found is passed on with its callback id. With a null bridge, both calls are dropped
 * silently.
 */
package com.duowan.jswebview.web.js.bridge;

import android.webkit.JavascriptInterface;

import com.yy.mobile.util.log.MLog;

public class JSBridge {

    private static final String TAG = "JSBridge";
    private WebBridge bridgeClient = null;

    public JSBridge(WebBridge bridgeClient) {
        this.bridgeClient = bridgeClient;
    }

    /**
     * 接受JS的消息
     */
    @JavascriptInterface
    public void javaScriptMessageBridge(String data) {
        if (null != bridgeClient)
            bridgeClient.returnValueFromJavaScript(data);
    }

    @JavascriptInterface
    public void onJsHandlerNotFound(String callbackId, String handlerName) {
        // The not-found report is logged only when verbose logging is enabled, but it is always
        // forwarded.
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "jsdev, onJsHandlerNotFound, callbackId = " + callbackId + ", handlerName = " + handlerName);
        }
        if (null != bridgeClient) {
            bridgeClient.notifyHandlerNotFound(callbackId, handlerName);
        }
    }

}
