/*
 * Bridges JavaScript calls from a WebView to registered API modules and sends their results back
 * into the page. Page script calls invoke with a module name, a method name, a parameter string
 * and an optional callback name. The module's return value goes back to the script right away. A
 * result delivered later goes through a callback that builds a javascript: URL and loads it on the
 * main thread. The WebView is held only weakly, and release detaches the bridge and releases the
 * modules.
 */
package com.yy.mobile.util.javascript;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.yy.mobile.util.javascript.apiModule.ApiModuleManager;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;

import java.lang.ref.WeakReference;

public class JavaScriptInterface {

    private static final String TAG = "JavaScriptInterface";

    /**
     * Weak so the bridge does not keep the WebView alive; if it is collected, or was null at
     * construction, callbacks are silently dropped.
     */
    private WeakReference<WebView> webViewHolder = null;
    private ApiModuleManager v2ApiModuleManager = new ApiModuleManager();
    private android.os.Handler mtHandler = new android.os.Handler(Looper.getMainLooper());

    public JavaScriptInterface(WebView p_webView) {
        if (null != p_webView) {
            webViewHolder = new WeakReference<WebView>(p_webView);
        }
    }

    public void addApiModule(IApiModule p_apiModule) {
        v2ApiModuleManager.addModule(p_apiModule);
    }

    public void removeApiModule(String p_moduleName) {
        v2ApiModuleManager.removeModuleByName(p_moduleName);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void release(){
        if(null != webViewHolder) {
            WebView wv = webViewHolder.get();
            // The test is strictly greater than HONEYCOMB, so the interface is removed only from
            // API 12 up.
            if(null != wv && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                wv.removeJavascriptInterface("AndroidJSInterfaceV2");
            }
        }
        if(null != v2ApiModuleManager) {
            v2ApiModuleManager.release();
        }
    }

    @JavascriptInterface
    public String invoke(String module, String name, String parameters, String callback) {
        String json = null;
        try {
            // A missing module or any Throwable falls through to the -1 result below; a found
            // module's result is returned as is, even when it is null.
            IApiModule callModule = v2ApiModuleManager.getModule(module);
            if (null != callModule) {
                json = callModule.invoke(name, parameters, genJSCallback(callback));
                if(!MLog.isLogLevelAboveDebug()){
                    MLog.debug(TAG,"module %s name %s params %s callback %s result %s",module,name,parameters,callback,json);
                }
                return json;
            }
        } catch (Throwable e) {
            MLog.error(TAG, "invoke module = " + module +
                    ", name = " + name +
                    ", parameters = " + parameters +
                    ", error happen " +
                    "e = " + e, e);
        }
        json = JsonParser.toJson(new ResultData(-1));
        return json;
    }


    public static final String INVOKE_WEB_METHOD = "javascript:" +
            "try{window.YYApiCore.invokeWebMethod('%s',JSON.parse(%s))}" +
            "catch(e){if(console)console.log(e)}";
    private void invokeJSCallback(final String cbName, final String jsonParam) {
        if (null != webViewHolder) {
            final WebView wv = webViewHolder.get();
            if (null != wv) {
                mtHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String js = String.format(INVOKE_WEB_METHOD, escapeJsString(cbName), jsonParam);
                            if (!MLog.isLogLevelAboveVerbose()) {
                                MLog.verbose(TAG, js);
                            }
                            wv.loadUrl(js);
                        }
                        catch (Exception e) {
                            MLog.error(TAG, e);
                        }
                    }
                });
            }
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '$' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private IApiModule.IJSCallback genJSCallback(String callback){
        // A null or empty name gives the module a null callback, so it has no way to reply
        // asynchronously.
        if(callback == null || callback.length() <= 0){
            return null;
        }
        final String callbackName = callback;
        return new IApiModule.IJSCallback(){
            @Override
            public void invokeCallback(String jsonResult) {
                invokeJSCallback(callbackName, jsonResult);
            }
        };
    }
}
