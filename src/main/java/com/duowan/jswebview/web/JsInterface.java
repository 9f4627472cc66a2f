/*
 * Bridges JavaScript calls into Java modules. The page calls invoke with a module name, method
 * name, parameter text and callback id, and the matching registered JsModule returns a result
 * string right away. A module can also answer later through a callback, which posts a script back
 * to the page on the main thread. The WebView is held weakly, so late callbacks are dropped once
 * it is gone, and release detaches the bridge and clears all modules.
 */
package com.duowan.jswebview.web;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.duowan.jswebview.util.JsonParser2;
import com.duowan.jswebview.web.js.module.JsModule;
import com.duowan.jswebview.web.js.module.ModuleManager;
import com.duowan.jswebview.web.model.ResultData;
import com.tencent.smtt.sdk.WebView;
import com.yy.mobile.util.log.MLog;

import java.lang.ref.WeakReference;

/**
 * JS Bridge
 * Js端使用方式如下
 * 使用WebView提供方法调用：window.AndroidJSInterfaceV2.invoke(module, name, parameters, callback);
 */

public class JsInterface {

    /**
     * Script loading is posted to the main looper, because module callbacks may arrive on other
     * threads.
     */
    private Handler mainHandler;
    private ModuleManager moduleManager;
    private WeakReference<WebView> webViewRef = null;

    public JsInterface(WebView webView) {
        this.moduleManager = new ModuleManager();
        this.mainHandler = new Handler(Looper.getMainLooper());

        if (webView != null) {
            webViewRef = new WeakReference<>(webView);
        }
    }

    public void registerModule(JsModule module) {
        moduleManager.registerModule(module);
    }

    public void unregisterModule(String moduleName) {
        moduleManager.unregisterModule(moduleName);
    }

    @TargetApi(11)
    public void release() {

        if (webViewRef != null) {
            WebView webView = webViewRef.get();
            // Removal runs only above API level 11 and only while the WebView is still reachable.
            // The name must match the one the bridge was added under.
            if (webView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                webView.removeJavascriptInterface("AndroidJSInterfaceV2");
            }
        }

        if (moduleManager != null){
            moduleManager.clearModules();
        }
    }

    // 供JS调用，该注解必须要有
    @JavascriptInterface
    public String invoke(String module, String name, String params, String callback) {
        // An unknown module name or any exception falls through to a result built from ResultData
        // with -1, so JavaScript still gets a JSON string.
        String result;
        try {
            JsModule jsModule = moduleManager.getModule(module);
            if (jsModule != null) {
                result = jsModule.invoke(name, params, createCallback(callback));
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("JavaScriptInterface", "module %s name %s params %s callback %s result %s",
                            module, name, params, callback, result);
                }
                return result;
            }

        } catch (Throwable e) {
            // 错误处理
            MLog.error("JavaScriptInterface", "invoke module = " + module + ", name = " + name + ", parameters = " + params +
                    ", error happen e = " + e, e);
        }
        ResultData resultData = new ResultData(-1);
        result = JsonParser2.toJson(resultData);
        return result;
    }

    /**
     * 发送消息至浏览器
     *
     * @param callbackId 回调ID 任意字符串
     * @param json       内容
     */
    private void sendToWeb(final String callbackId, final String json) {
        if (webViewRef == null) {
            return;
        }
        final WebView webView = webViewRef.get();
        if (webView == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The callback id is escaped before it goes into the single-quoted JS string.
                    // The json text becomes the argument of JSON.parse as it is. The try/catch
                    // keeps script errors inside the page console.
                    String script = String.format("javascript:try{window.YYApiCore.invokeWebMethod('%s',JSON.parse(%s))}catch(e){if(console)console.log(e)}", escapeJsString(callbackId), json);
                    if (!MLog.isLogLevelAboveVerbose()) {
                        MLog.verbose("JavaScriptInterface", script);
                    }
                    webView.loadUrl(script);
                } catch (Exception e) {
                    MLog.error("JavaScriptInterface", e);
                }
            }
        });
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '.' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private JsModule.ResultCallback createCallback(final String callbackId) {
        // A null or empty id yields a null callback, so a module may receive no callback at all.
        if (callbackId == null || callbackId.length() <= 0) {
            return null;
        }

        return new JsModule.ResultCallback() {
            @Override
            public void onResult(String result) {
                sendToWeb(callbackId, result);
            }
        };
    }
}
