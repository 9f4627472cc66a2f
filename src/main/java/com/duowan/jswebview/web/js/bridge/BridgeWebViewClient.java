/*
 * Connects Java code and page script inside a WebView through a JSON message protocol. Outgoing
 * messages are queued until the first onPageFinished. That call injects the bridge script and
 * flushes the queue, and from then on each message goes out at once through evaluateJs. Incoming
 * text arrives in returnValueFromJavaScript and is split into JSON messages. Each one goes either
 * to a stored ResponseCallback by responseId or to a registered MessageHandler by handlerName,
 * whose reply goes back under the caller's callbackId. The client also filters navigation, swaps
 * failed pages for a local error page, asks the user about certificate errors, and a nested chrome
 * client forwards page UI events.
 */
package com.duowan.jswebview.web.js.bridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.duowan.basesdk.util.ContextUtils;
import com.duowan.jswebview.dialog.OkCancelDialogRenderer;
import com.duowan.jswebview.dialog.listener.DialogClickListener;
import com.duowan.jswebview.dialog.manager.DialogLinkManager;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.AssetsUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The WebViewClient half of the bridge; the same object is the WebBridge API that callers use to
 * register handlers and send messages.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebViewClient extends WebViewClient implements WebBridge {
    /**
     * Weak so the client does not keep the page's view alive; every send, dispatch and destroy
     * goes through get() and stops when it returns null.
     */
    private WeakReference<WebView> webViewRef;
    private String currentUrl = "";
    /**
     * Callbacks for Java-originated messages, keyed by the generated callbackId and removed when
     * the matching responseId comes back.
     */
    private HashMap<String, ResponseCallback> responseCallbacks;
    /**
     * Handlers that page script can call by name; a later registerHandler with the same name
     * replaces the earlier one.
     */
    private HashMap<String, MessageHandler> messageHandlers;
    /**
     * Shared by all instances and read once when the class loads, so the app context in
     * BasicConfig must already be set by then.
     */
    private static String bridgeJs;

    private void playVideo(final Activity acitivity, final String url) {
    }

    static {
        // Read as UTF-8 from the app assets; dispatchReadyEvent later runs this text as a
        // javascript: URL after each page finishes.
        bridgeJs = AssetsUtils.getStringFromFile(BasicConfig.getInstance().getAppContext().getAssets(), "WebViewJavascriptBridge.js", "UTF-8");
    }

    /**
     * Starts at 1 and only grows, so the first callbackId is "java_CB_1", the next "java_CB_2",
     * and so on for the life of this client.
     */
    private long callbackIdSeq = 1L;
    // holds what is sent before the first page has finished and has the bridge script
    private ArrayList<JSONObject> pendingMessages = new ArrayList<>();
    /**
     * Set false in onPageStarted for http and https pages and settable through setReady.
     */
    private boolean ready = false;

    /**
     * Exposes a JSBridge that holds this client to page script under the name wvJSBridgeObject;
     * url is only used in the log line.
     */
    public BridgeWebViewClient(WebView webView, String url) {
        responseCallbacks = new HashMap<>();
        messageHandlers = new HashMap<>();
        if (webView != null) {
            webViewRef = new WeakReference<>(webView);
            JSBridge bridge = new JSBridge(this);
            webView.addJavascriptInterface(bridge, "wvJSBridgeObject");
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WVJSBridgeClient", "WVJSBridgeClient addJavascriptInterface wvJSBridgeObject, webView=" + webView + ",----bridge=" + bridge + ",----url=" + url);
            }
        } else {
            MLog.error("WVJSBridgeClient", "WVJSBridgeClient must create with a webview not nullable.");
        }
    }


    @Override
    public void registerHandler(String handlerName, MessageHandler handler) {
        // Name collisions overwrite; handlers are looked up per incoming message, so registering
        // after the page loads still works for later calls.
        messageHandlers.put(handlerName, handler);
    }

    @Override
    public void destroy() {
        // Removes the script interface before clearing the reference so the page can no longer
        // call back into this client.
        WebView view = webViewRef.get();
        if (view != null) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WVJSBridgeClient", "WVJSBridgeClient removeJavascriptInterface. view=" + view);
            }
            removeJsInterface(view, "wvJSBridgeObject");
            webViewRef.clear();
        }

        messageHandlers.clear();
        responseCallbacks.clear();
        if (pendingMessages != null) {
            pendingMessages.clear();
        }
    }

    @Override
    public void notifyHandlerNotFound(String callbackId, String handlerName) {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose("WVJSBridgeClient", "jdoe, jsHandlerNotFound callbackId =  " + callbackId + ", handlerName = " + handlerName);
        }
        // Only reports to a callback this client created; the callback is looked up by the same
        // callbackId that doSend put in the map.
        if (responseCallbacks.containsKey(callbackId)) {
            responseCallbacks.get(callbackId).onFailure(callbackId, handlerName);
        }
    }

    @Override
    public void sendMessage(String handlerName, Object data) {
        sendMessageWithCallback(handlerName, data, null);
    }

    @Override
    public void sendMessageWithCallback(String handlerName, Object data, ResponseCallback responseCallback) {
        // Argument order differs from doSend; keep data, callback and name aligned if either
        // signature changes.
        doSend(data, responseCallback, handlerName);
    }

    @Override
    public void returnValueFromJavaScript(String msgs) {
        if (TextUtils.isEmpty(msgs)) {
            return;
        }

        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose("WVJSBridgeClient", "jdoe, returnValueFromJavaScript msgs = " + msgs);
        }

        //msg maybe send in same time, use the split string to identify them
        String callbackSeperator = "__WVJB_MESSAGE_SEPERATOR__";
        // The script batches messages into one string joined by this separator;
        // "{a}__WVJB_MESSAGE_SEPERATOR__{b}" yields two JSON texts. A bad piece only drops itself,
        // since the catch is inside the loop.
        String[] splitCallbacks = msgs.split(callbackSeperator);

        for (String string : splitCallbacks) {
            try {
                JSONObject jsonObj = new JSONObject(string);
                String responseId = jsonObj.optString("responseId");
                // A non-empty responseId means the page is answering a message Java sent;
                // otherwise the piece is a new request from the page.
                if (!FP.empty(responseId)) {
                    ResponseCallback responseCallback = responseCallbacks.get(responseId);
                    if (responseCallback == null) {
                        continue;
                    }

                    // get throws when responseData is absent; the outer catch then logs and the
                    // callback stays in the map.
                    Object responseData = jsonObj.get("responseData");
                    responseCallback.onResponse(responseData);
                    // Removed only after onResponse returns, so each callbackId is answered at
                    // most once when parsing succeeds.
                    responseCallbacks.remove(responseId);
                } else {
                    ResponseCallback responseCallback = null;
                    // optString returns an empty string, not null, when the key is missing, so the
                    // empty check is what picks the branch.
                    final String callbackId = jsonObj.optString("callbackId");
                    if (callbackId != null && !callbackId.equals("")) {
                        // The reply is sent back as a message whose responseId is the page's
                        // callbackId, so the script can match it to its own callback.
                        responseCallback = new ResponseCallback() {
                            @Override
                            public void onResponse(Object data) {
                                try {
                                    JSONObject msg = new JSONObject();
                                    msg.put("responseId", callbackId);
                                    msg.put("responseData", data);
                                    enqueueMessage(msg);
                                } catch (Throwable e) {
                                    MLog.error("WVJSBridgeClient", e);
                                }
                            }

                            @Override
                            public void onFailure(String callbackId, String handlerName) {

                            }
                        };
                    } else {
                        // A do-nothing responder lets handlers always call onResponse, even when
                        // the page asked for no reply.
                        responseCallback = new ResponseCallback() {
                            @Override
                            public void onResponse(Object data) {
                            }

                            @Override
                            public void onFailure(String callbackId, String handlerName) {
                            }
                        };
                    }

                    // A request with no handler name has no target and is skipped without any
                    // reply.
                    String handlerName = jsonObj.optString("handlerName");
                    if (handlerName == null || handlerName.equals("")) {
                        continue;
                    }

                    MessageHandler handler = messageHandlers.get(handlerName);
                    if (handler != null) {
                        try {
                            // optString turns nested objects or arrays back into text, so
                            // {"data":{"k":1}} gives "{\"k\":1}", which is then parsed back into a
                            // JSONObject.
                            String data = jsonObj.optString("data");
                            // The first character chooses the type handed to the handler:
                            // JSONObject, JSONArray, or plain String, with an empty or missing
                            // value passed as null.
                            if (data.startsWith("{")) {
                                JSONObject json = new JSONObject(data);
                                handler.handleMessage(json, responseCallback);
                            } else if (data.startsWith("[")) {
                                JSONArray jSONArray = new JSONArray(data);
                                handler.handleMessage(jSONArray, responseCallback);
                            } else {
                                if (data.equals("")) {
                                    data = null;
                                }

                                handler.handleMessage(data, responseCallback);
                            }
                        } catch (Throwable e) {
                            MLog.error("WVJSBridgeClient", e);
                        }
                    } else {
                        MLog.error("WVJSBridgeClient returnValueFromJavaScript", "no such handler " + handlerName);
                        // Tells the page the name is unknown by sending an ApiUnSupportedEvent to
                        // its event handler instead of leaving the caller waiting.
                        notifyUnsupportedApi(handlerName);
                        continue;
                    }
                }
            } catch (Throwable e) {
                MLog.error("WVJSBridgeClient", e);
            }
        }
    }

    /**
     * Before the first page finishes, pendingMessages is a list and messages wait there;
     * onPageFinished then sets it to null, so later messages are dispatched at once.
     */
    private void enqueueMessage(JSONObject message) {
        if (pendingMessages != null) {
            pendingMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    /**
     * Turns one message into a single-quoted JS string argument for dispatchMsgToJs.
     */
    private void dispatchMessage(JSONObject message) {
        WebView view = webViewRef.get();
        if (view == null || message == null) {
            return;
        }

        String messageJSON = message.toString();
        // Backslashes are doubled first so the escapes added by the later replacements are not
        // escaped again; {"a":"x"} becomes {\"a\":\"x\"} inside the quotes.
        messageJSON = messageJSON.replace("\\", "\\\\");
        messageJSON = messageJSON.replace("\"", "\\\"");
        messageJSON = messageJSON.replace("'", "\\'");
        messageJSON = messageJSON.replace("\n", "\\n");
        messageJSON = messageJSON.replace("\r", "\\r");
        messageJSON = messageJSON.replace("\f", "\\f");
        if (messageJSON == null) {
            return;
        }
        if (!MLog.isLogLevelAboveVerbose()) {

            MLog.verbose("WVJSBridgeClient", "jdoe, dispathMessage msg = " + messageJSON);
        }
        // Sent through evaluateJs, so the call runs later on the main thread and this method
        // returns before the script runs.
        evaluateJs(view, "javascript:dispatchMsgToJs('" + messageJSON + "')");
    }

    private void dispatchReadyEvent(WebView view) {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose("WVJSBridgeClient", "jdoe dispatchJSBridgeReadyEvent");
        }
        // Runs the whole bridge script from assets; it is repeated on every page finish because
        // each new page starts without it.
        evaluateJs(view, "javascript:" + bridgeJs);
    }

    private void fetchQueue(WebView view) {
        // Asks the page script to hand over its queued messages; they come back as text through
        // returnValueFromJavaScript.
        evaluateJs(view, "javascript:WebViewJavascriptBridge._fetchQueue();");
    }

    private void doSend(Object data, ResponseCallback responseCallback, String handlerName) {
        try {
            JSONObject message = new JSONObject();
            message.put("data", data);
            if (responseCallback != null) {
                // The id is stored in the message and in responseCallbacks together, so a later
                // responseId equal to "java_CB_3" finds this callback.
                String callbackId = "java_CB_" + (this.callbackIdSeq++);
                message.put("callbackId", callbackId);
                responseCallbacks.put(callbackId, responseCallback);
            }

            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
            this.enqueueMessage(message);
        } catch (Throwable e) {
            MLog.error("WVJSBridgeClient", e);
        }
    }

    /**
     * Always returns true, so the WebView never navigates on its own. Each URL is either handed to
     * another app, passed to playVideo, read as a bridge signal, or reloaded here through
     * loadUrlOnMainThread, which only loads http and https.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose("WVJSBridgeClient", "rroe load web url = " + url);
        }

        Uri uri = Uri.parse(url);
        // Payment URLs of this prefix are opened by an external app through ACTION_VIEW; if no
        // activity is found the error is only logged.
        if (url.startsWith("weixin://wap/pay?appid")) {
            Intent wxIntent = new Intent(Intent.ACTION_VIEW);
            wxIntent.setData(Uri.parse(url));

            try {
                view.getContext().startActivity(wxIntent);
            } catch (Exception e) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("WVJSBridgeClient", "start weixin error " + e.toString());
                }
            }
        } else if (url.startsWith("intent://platformapi/startapp?")) {
            try {
                Intent intent = null;
                try {
                    // Parsed as an intent URI, then limited to BROWSABLE targets with component
                    // and selector cleared, so the URL cannot name a specific internal component.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                } catch (URISyntaxException e){
                     MLog.error("WVJSBridgeClient", e.getMessage());
                }
                
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                MLog.error("WVJSBridgeClient", e.getMessage());
            }
        } else if ("mp4".equalsIgnoreCase(MimeTypeMap.getSingleton().getFileExtensionFromUrl(url))) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WVJSBridgeClient", "mp4 url " + url);
            }

            playVideo((Activity) view.getContext(), url);
        } else if (uri.getScheme().equalsIgnoreCase("wvjbscheme")) {
            if (uri.getHost().equalsIgnoreCase("__WVJB_QUEUE_MESSAGE__")) {
                this.fetchQueue(view);
            }
        } else {
            // Ordinary links are loaded again by hand; since true is returned below, skipping this
            // call would stop navigation.
            loadUrlOnMainThread(view, url);
        }
        return true;
    }


    @SuppressLint("UseValueOf")
    private void loadUrlOnMainThread(final WebView view, final String url) {
        if (view == null || url == null) {

            return;
        }

        // The prefixes are matched case-sensitively, so "HTTP:" is dropped here.
        if (!(url.startsWith("http:") || url.startsWith("https:"))) {
            return;
        }

        // Exceptions from loadUrl are caught inside the runnable because nothing else would see
        // them on the main thread.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                    MLog.error("WVJSBridgeClient", e);
                }

            }
        });
    }

    private void evaluateJs(final WebView view, final String js) {
        // At API 18 and below the string goes to loadUrlOnMainThread; newer levels post
        // evaluateJavascript to the main thread instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            loadUrlOnMainThread(view, js);
        } else {
            if (view == null || FP.empty(js)) {
                return;
            }

            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                @SuppressLint("UseValueOf")
                @TargetApi(Build.VERSION_CODES.KITKAT)
                public void run() {
                    try {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            try {
                                // The result callback is null because no reply is read here;
                                // replies reach Java through the script interface.
                                view.evaluateJavascript(js, null);
                            } catch (Exception e) {
                                MLog.error("WVJSBridgeClient", e);
                                MLog.info("WVJSBridgeClient", "switch to call loadUrl");
                                view.loadUrl(js);
                            }

                        }
                    } catch (Exception e) {
                        MLog.error("WVJSBridgeClient", e);
                    }

                }
            });
        }
    }

    /**
     * Goes through sendMessage, so before the first page finishes it is queued like any other
     * outgoing message.
     */
    private void notifyUnsupportedApi(String handlerName) {
        try {
            JSONObject param = new JSONObject();
            param.put("type", "ApiUnSupportedEvent");
            param.put("apiUri", handlerName);
            sendMessage("brdigeEventHandler", param);
        } catch (Exception e) {
            MLog.error("WVJSBridgeClient", e);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose("WVJSBridgeClient", "onLoadResource url = " + url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        MLog.error("WVJSBridgeClient", "onReceivedError errorCode:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
        // Clears the broken page before loading a local asset page in its place.
        view.clearView();
        view.loadUrl("file:///android_asset/load_page_fail.html");
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        MLog.info("WVJSBridgeClient", "onReceivedSslError");
        final Context ctx = view.getContext();
        Activity act = ContextUtils.getActivity(ctx);
        // The dialog needs an Activity and a live view; if either is missing, no dialog is shown
        // and neither proceed nor cancel is called here.
        if (webViewRef != null && webViewRef.get() != null && act != null) {
            DialogLinkManager dialogLinkManager = new DialogLinkManager(act);
            dialogLinkManager.showDialog(new OkCancelDialogRenderer("当前网站证书非法或包含错误，是否信任并继续访问", "继续访问","取消", false, new DialogClickListener() {
                @Override
                public void onPositiveClick() {
                    MLog.info("WVJSBridgeClient", "onReceivedSslError onOk");
                    handler.proceed();
                }

                @Override
                public void onNegativeClick() {
                    MLog.info("WVJSBridgeClient", "onReceivedSslError onCancel");
                    handler.cancel();
                }
            }));
        }
    }

    @Override
    public void onPageStarted(WebView view, final String url, Bitmap favicon) {
        // Only http and https pages reset ready, so javascript: and asset loads leave it as it
        // was.
        if (!FP.empty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                ready = false;
            }
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    @SuppressLint("NewApi")
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose("WVJSBridgeClient", "web onPageFinished url = " + url);
        }
        // Stores the finished page's URL; the comparison ignores case, so a URL differing only in
        // case leaves the old value.
        if (!currentUrl.equalsIgnoreCase(url)) {
            currentUrl = url;
        }

        // The bridge script must run before the queued messages, since dispatchMsgToJs is expected
        // to exist when they arrive.
        dispatchReadyEvent(view);

        if (pendingMessages != null && !pendingMessages.isEmpty()) {
            for (JSONObject queuedMessage : pendingMessages) {
                this.dispatchMessage(queuedMessage);
            }
            pendingMessages.clear();
        }
        // Setting null, not clearing, switches enqueueMessage to sending directly for the rest of
        // this client's life.
        pendingMessages = null;
    }

    /**
     * Only writes the flag; nothing in this class reads it back.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * removeJavascriptInterface exists from API 11, so on older levels the interface is left in
     * place.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void removeJsInterface(WebView webview, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.removeJavascriptInterface(name);
        }
    }

    /**
     * Chrome client that logs console output and passes title, file chooser and full-screen view
     * events to an optional AppearanceCallback.
     */
    public static class BridgeChromeClient extends WebChromeClient {
        private AppearanceCallback appearanceCallback;

        /**
         * Implemented by the host screen; each method is called only after the matching super
         * call, and only when a callback has been set.
         */
        public interface AppearanceCallback {
            void onFileChooserRequested(ValueCallback<Uri> uploadFile);

            void onTitleChanged(WebView view, String title);

            void onCustomViewShown(View view, IX5WebChromeClient.CustomViewCallback cb);

            void onCustomViewHidden();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WVJSBridgeClient", "javascript console:" + consoleMessage.message() + ",lineNumber=" + consoleMessage.lineNumber() + ",messageLevel=" + consoleMessage.messageLevel());
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WVJSBridgeClient", "jdoe, title = " + title + ", mAppearanceCallack = " + appearanceCallback);
            }
            super.onReceivedTitle(view, title);
            // Without a callback the title is only logged and passed to the superclass.
            if (appearanceCallback != null) {
                appearanceCallback.onTitleChanged(view, title);
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            MLog.info("WVJSBridgeClient", "call openFileChooser GTE JellyBean.");
            uploadFile(uploadMsg);
        }

        /**
         * The chooser result is handed on to the callback; with no callback set, this method does
         * nothing with it.
         */
        private void uploadFile(ValueCallback<Uri> uploadFile) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WVJSBridgeClient", "jdoe, uploadFile = " + uploadFile);
            }
            if (appearanceCallback != null) {
                appearanceCallback.onFileChooserRequested(uploadFile);
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {

            return super.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {

            return super.getVideoLoadingProgressView();
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WVJSBridgeClient", "jdoe, onShowCustomView1 view = " + view);
            }
            if (appearanceCallback != null) {
                appearanceCallback.onCustomViewShown(view, callback);
            }
        }

        @Override
        @TargetApi(14)
        public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
            // On levels below 14 this override does nothing, not even the super call or the
            // callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                super.onShowCustomView(view, requestedOrientation, callback);
                if (appearanceCallback != null) {
                    appearanceCallback.onCustomViewShown(view, callback);
                }
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("WVJSBridgeClient", "jdoe, onShowCustomView2 view = " + view);
                }
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("WVJSBridgeClient", "jdoe, onHideCustomView");
            }
            if (appearanceCallback != null) {
                appearanceCallback.onCustomViewHidden();
            }
        }

        public void setAppearanceCallback(AppearanceCallback appearanceCallback) {
            this.appearanceCallback = appearanceCallback;
        }
    }
}
