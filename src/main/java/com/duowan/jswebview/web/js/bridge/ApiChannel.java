/*
 * Connects a web page's JavaScript bridge to native app features in both directions. The
 * constructor registers named handlers on the WebBridge, and the page calls them by name, getting
 * answers through a ResponseCallback. Native events such as login, logout and follow or unfollow
 * results travel the other way as JSON messages through dispatchEvent. Two pieces of state are
 * shared: a static key-value map common to every instance, and pageUrl, which onPageFinished sets
 * and the cookie handler reads. The expected order is to construct, call register() to start
 * receiving events, let onPageFinished run on each load, and call release() to unregister and
 * destroy the bridge.
 */
package com.duowan.jswebview.web.js.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.jswebview.web.client.SubscribeClient;
import com.duowan.jswebview.web.client.SubscribeListener;
import com.duowan.jswebview.web.ui.JsCallback;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.ent.event.LoginSuccessEvent;
import com.garvato.core.ent.event.LogoutEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events reach this class through the event bus (onEventBind) and through the follow listener
 * (register); both paths end in dispatchEvent, which sends through the bridge stored by the
 * constructor.
 */
public class ApiChannel extends ProtocolComponent implements EventCompat {
    /**
     * Bundles a kind of navigation action with the raw payload the page sent and an optional
     * callback for replying; onPageFinished builds one from the page's navigation-bar reply.
     */
    public static class SharpGirlsInfo {

        /**
         * Kinds of action; of these, this class assigns only NAV_TITLE_INFO.
         */
        public enum Type {
            /**
             * 设置右菜单
             */
            SET_RIGHT_BTN,
            /**
             * 分享
             */
            SHARE,
            /**
             * 设置标题
             */
            SET_TITLE,
            /**
             * 设置底部按钮状态
             */
            UPDATE_MSG_STATUS,
            /**
             * 通知插件页面已加载
             */
            NAV_TITLE_INFO,

            FILE_SELECTOR,

            SET_LEFT_BTN,

            /**
             * 重现显示返回按钮
             */
            RESHOW_BACK_BUTTON,
        }


        public Object info;
        public Type type;


        public ResponseCallback callback;

        /**
         * toString calls type.name(), so type must be assigned before the object is printed; info
         * and callback may be null.
         */
        @Override
        public String toString() {
            return "[ info = " + info + ", type = " + type.name() + ", callback = " + callback + "]";
        }
    }

    /**
     * Target of the progress-window show and hide requests; it may be null, both progress handlers
     * check it before use, and release() sets it to null.
     */
    private JsCallback progressView = null;
    /**
     * Held weakly so this channel does not keep the bridge alive; it stays null when the
     * constructor got a null activity or bridge, and release() clears it.
     */
    private WeakReference<WebBridge> bridgeClientRef;
    /**
     * Bound to the main looper so that onPageFinished handles the page's reply on the UI thread,
     * whatever thread delivers it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * URL of the last page that finished loading, not counting about:blank; deleteSharedCookie
     * compares cookie hosts against it, so it is null until the first onPageFinished.
     */
    private String pageUrl;

    /**
     * Static, so every ApiChannel in the process shares one in-memory store that outlives each
     * page and channel; only the two common-storage handlers read or write it.
     */
    private static Map<String, String> commonStorage = new HashMap<String, String>();


    /**
     * Turns follow and unfollow results into page events shaped as {"type", "isSuccess", "uid"}.
     */
    private SubscribeListener subscribeListener = new SubscribeListener() {

        @Override
        public void onGetSubscribeList(long yyno, List<Object> subUserInfos, boolean bFullResult) {

        }

        // failMsg is not forwarded; the page sees only the success flag and the uid.
        @Override
        public void onSubscribeResult(long subedUid, boolean bSuc, String failMsg) {
            try {
                JSONObject jobj = new JSONObject();
                jobj.put("type", "FollowEvent");
                jobj.put("isSuccess", bSuc);
                jobj.put("uid", subedUid);

                dispatchEvent(jobj);
            } catch (JSONException e) {
                MLog.error("ApiChannel", e);
            }
        }

        @Override
        public void onUnSubscribeResult(long subedUid, boolean bSuc) {
            try {
                JSONObject jobj = new JSONObject();
                jobj.put("type", "UnFollowEvent");
                jobj.put("isSuccess", bSuc);
                jobj.put("uid", subedUid);
                dispatchEvent(jobj);
            } catch (JSONException e) {
                MLog.error("ApiChannel", e);
            }
        }

        @Override
        public void onQuerySubscribeNumResult(long subedUid, long subedCount) {

        }
    };


    @Override
    public void onEventBind() {
        // The binder is created once and reused, so repeated bind and unbind cycles keep the same
        // instance.
        if (null == eventBinder) {
            eventBinder = new ChannelBinder<ApiChannel>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        // Guarded because unbinding can happen before any bind, while the binder is still null.
        if (null != eventBinder) {
            eventBinder.unBindEvent();
        }
    }


    /**
     * Null until the first onEventBind creates it.
     */
    private  EventBinder eventBinder;

    /**
     * Registers every JavaScript-callable handler on the bridge; the handlers use activity for
     * dialogs. With a null activity it returns before storing the bridge, so no handlers exist and
     * bridgeClientRef stays null, though progressView is kept either way.
     */
    @SuppressWarnings("unchecked")
    public ApiChannel(final Activity activity, WebBridge bridgeClient, JsCallback progressView) {
        this.progressView = progressView;

        if (null == activity)
            return;


        // With a null bridge, only an error is logged and nothing is registered.
        if (null != bridgeClient) {
            bridgeClientRef = new WeakReference<WebBridge>(bridgeClient);

            bridgeClient.registerHandler("gotoBrowser", new MessageHandler() {
                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                }
            });

            // 关闭浏览器
            bridgeClient.registerHandler("closeAllWindow", new MessageHandler() {
                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                }
            });

            //判断是否用户名登录
            bridgeClient.registerHandler("isLoggedInWithUserPassword", new MessageHandler() {
                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                }
            });

            bridgeClient.registerHandler("requestWebToken", new MessageHandler() {
                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                }
            });

            // app能力探测应用安装
            bridgeClient.registerHandler("getAppInfo", new MessageHandler() {
                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                }
            });

            // 显示提示框
            bridgeClient.registerHandler("showAlertMessage", new MessageHandler() {
                @Override
                public void handleMessage(Object data, final ResponseCallback callback) {
                    try {
                        // The data must be a JSONObject; any other type throws ClassCastException,
                        // which the outer catch logs without answering the page.
                        JSONObject json = (JSONObject) data;
                        String title = json.optString("title", "");
                        String message = json.optString("message", "");
                        JSONArray btnArray = json.optJSONArray("buttons");
                        // A message is required but the title may be empty; with an empty message
                        // no dialog opens and the page gets index -1 with an error text.
                        if (message.length() > 0) {
                            // 提示框
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(title);
                            builder.setMessage(message);
                            int count = 0;
                            if (null != btnArray) {
                                count = btnArray.length();
                                // 最多两个按钮
                                count = count <= 2 ? count : 2;

                                int idx = 0;
                                for (idx = 0; idx < count; idx++) {
                                    if (idx == 0) {
                                        builder.setPositiveButton(btnArray.optString(idx), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    JSONObject json = new JSONObject();
                                                    json.put("index", 0);
                                                    // With org.json, put with a null value removes the
                                                    // key instead of storing null, so this reply carries
                                                    // only "index".
                                                    json.put("error", null);
                                                    callback.onResponse(json);
                                                } catch (Exception e) {
                                                    MLog.error("ApiChannel", e);
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                                    } else {
                                        builder.setNegativeButton(btnArray.optString(idx), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    JSONObject json = new JSONObject();
                                                    json.put("index", 1);
                                                    json.put("error", null);
                                                    callback.onResponse(json);
                                                } catch (Exception e) {
                                                    MLog.error("ApiChannel", e);
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            }
                            // The dialog also shows with no buttons list, but then only a button
                            // click sends a reply, so the page gets none.
                            Dialog dlg = builder.create();
                            dlg.show();
                        } else if (null != callback) {
                            json = new JSONObject();
                            json.put("index", -1);
                            json.put("error", "Error: message and buttons is required.");
                            callback.onResponse(json);
                        }
                    } catch (Exception e) {
                        MLog.error("ApiChannel", e);
                    }
                }
            });

            // 显示进度条
            bridgeClient.registerHandler("showProgressWindow", new MessageHandler() {
                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    try {
                        if (null != ApiChannel.this.progressView) {
                            // The page's own object gets "show": true added and is passed on
                            // whole, so any extra fields the page sent reach the progress view.
                            JSONObject json = (JSONObject) data;
                            json.put("show", true);
                            ApiChannel.this.progressView.onProgressWindowEvent(json);
                        }
                    } catch (Exception e) {
                        MLog.error("ApiChannel", e);
                    }
                }
            });

            // 隐藏进度条
            bridgeClient.registerHandler("hideProgressWindow", new MessageHandler() {
                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    try {
                        if (null != ApiChannel.this.progressView) {
                            // Hiding sends a fresh object holding only "show": false; the page's
                            // data is ignored.
                            JSONObject json = new JSONObject();
                            json.put("show", false);
                            ApiChannel.this.progressView.onProgressWindowEvent(json);
                        }
                    } catch (Exception e) {
                        MLog.error("ApiChannel", e);
                    }
                }
            });

            // 保存游戏信息
            bridgeClient.registerHandler("setCommonStorageValueForKey", new MessageHandler() {
                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    try {
                        JSONObject json = (JSONObject) data;
                        // getString throws when "key" is missing, so such a request is only logged
                        // and the callback is not called.
                        String key = json.getString("key");
                        // A missing value and a JSON null both become Java null, which means
                        // delete. For example, {"key":"k","value":null} removes "k", while
                        // {"key":"k","value":"v"} stores "v"; getString stores a numeric value in
                        // its string form.
                        String value = json.isNull("value") ? null : json.getString("value");
                        if (value != null) {
                            commonStorage.put(key, value);
                            MLog.info("ApiChannel", "JS set common storage value for key " + key + ",value:" + value);
                        } else if (commonStorage.containsKey(key)) {
                            MLog.info("ApiChannel", "JS remove common storage value for key " + key);
                            commonStorage.remove(key);
                        }

                        // The reply is null whether the key was stored, removed or was never
                        // there.
                        if (null != callback) {
                            callback.onResponse(null);
                        }
                    } catch (Exception e) {
                        MLog.error("ApiChannel", e);
                    }
                }
            });

            // 获取游戏信息
            bridgeClient.registerHandler("getCommonStorageValueForKey", new MessageHandler() {
                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    try {
                        if (data != null) {
                            // Here the data is the key string itself rather than a JSON object;
                            // any other type throws, and the request is only logged.
                            String key = (String) data;
                            JSONObject json = new JSONObject();
                            MLog.info("ApiChannel", "JS get common storage value for key " + key + ",value:" + commonStorage.get(key));

                            // For an unknown key, get returns null, and a null put drops the key,
                            // so the page receives an object without "value".
                            json.put("value", commonStorage.get(key));
                            json.put("error", null);
                            if (null != callback) {
                                callback.onResponse(json);
                            }
                        } else {
                            JSONObject json = new JSONObject();
                            json.put("value", null);
                            json.put("error", "Error: key不能为空且必须为string类型");
                            if (null != callback) {
                                callback.onResponse(json);
                            }
                        }
                    } catch (Exception e) {
                        MLog.error("ApiChannel", e);
                    }
                }
            });

            // 发通知
            bridgeClient.registerHandler("postNotification", new MessageHandler() {
                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    try {
                        JSONObject json = (JSONObject) data;
                        // Both fields are required. If "notificationID" is missing or not numeric,
                        // or "userInfo" is not an object, a throw sends the catch path to reply
                        // result false; otherwise the reply is result true.
                        int notificationID = json.getInt("notificationID");
                        JSONObject userInfo = json.getJSONObject("userInfo");

                        if (null != callback) {
                            JSONObject response = new JSONObject();
                            response.put("result", true);
                            callback.onResponse(response);
                        }
                    } catch (Exception e) {
                        MLog.error("ApiChannel", e);
                        if (null != callback) {
                            try {
                                JSONObject response = new JSONObject();
                                response.put("result", false);
                                callback.onResponse(response);
                            } catch (Exception e1) {
                                MLog.error("ApiChannel", e1);
                            }
                        }
                    }

                }
            });

            // 清自己域下的cookie
            bridgeClient.registerHandler("deleteSharedCookie", new MessageHandler() {
                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    try {
                        // The data is the URL whose cookies are to be cleared.
                        String url = (String) data;
                        // The sync manager created here is used at the end to push the cookie
                        // changes to storage.
                        CookieSyncManager mCreateInstance = CookieSyncManager.createInstance(BasicConfig.getInstance().getAppContext());
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptCookie(true);

                        String oldCookie = cookieManager.getCookie(url);
                        // Cookies are changed only when the URL's host matches the host of
                        // pageUrl, the last finished page; for other hosts nothing changes, but
                        // the request is still logged and answered.
                        if (oldCookie != null && oldCookie.length() > 0 && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(pageUrl).getHost())) {
                            String[] cookies = oldCookie.split(";");

                            for (int i = 0; i < cookies.length; i++) {
                                // Example: getCookie returns "a=1; b=2", which splits into "a=1"
                                // and " b=2"; each name is trimmed and rewritten as "a=0;" and
                                // "b=0;", so the values become 0 rather than the cookies being
                                // removed.
                                String[] cookieName = cookies[i].split("=");
                                String cookieValue = cookieName[0].trim() + "=" + "0;";
                                cookieManager.setCookie(url, cookieValue);
                            }
                        }

                        MLog.info("ApiChannel", "web delete shared cookie, now is " + cookieManager.getCookie(url));
                        mCreateInstance.sync();

                        if (null != callback) {
                            JSONObject json = new JSONObject();
                            // count is 0 regardless of how many cookies were rewritten.
                            json.put("count", 0);
                            callback.onResponse(json);
                        }
                    } catch (Exception e) {
                        MLog.error("ApiChannel", e);
                    }
                }
            });


            // 获取api版本信息
            bridgeClient.registerHandler("getAPILevel", new MessageHandler() {

                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    if (null != callback) {
                        // instanceof is false for a cleared reference, so a collected bridge just
                        // skips the ready marking.
                        if (null != bridgeClientRef && bridgeClientRef.get() instanceof BridgeWebViewClient) {
                            BridgeWebViewClient bwc = (BridgeWebViewClient) bridgeClientRef.get();
                            if (null != bwc) {
                                // The page's request for the API level is what marks the bridge
                                // ready, and this happens only when a callback was given.
                                bwc.setReady(true);
                            }
                        }
                        // The reported API level is the fixed value 2.
                        callback.onResponse(2);
                    }
                }
            });

            // 设置右边的菜单
            bridgeClient.registerHandler("setNavigationRightItems", new MessageHandler() {

                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    // The log-only handlers build their message only when verbose logging is
                    // enabled.
                    if (!MLog.isLogLevelAboveVerbose()) {
                        MLog.verbose("ApiChannel", "jsdev, API_SET_NAV_RIGHT_ITEMS data = " + data);
                    }
                }
            });

            // 设置中间navigationBar的标题
            bridgeClient.registerHandler("setNavigationTitle", new MessageHandler() {

                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    if (!MLog.isLogLevelAboveVerbose()) {
                        MLog.verbose("ApiChannel", "jsdev, API_SET_NAV_TITLE data = " + data);
                    }
                }
            });

            // 分享
            bridgeClient.registerHandler("share", new MessageHandler() {

                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    if (!MLog.isLogLevelAboveVerbose()) {
                        MLog.verbose("ApiChannel", "jsdev, API_GIRLS_SHARE data = " + data);
                    }
                }
            });

            // 更新底部新消息的按钮信息
            bridgeClient.registerHandler("updateNavigationBarItemBadge", new MessageHandler() {

                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    if (!MLog.isLogLevelAboveVerbose()) {
                        MLog.verbose("ApiChannel", "jsdev, API_UPDATE_MSG_STATUS data = " + data);
                    }
                }
            });

            // 文件选择
            bridgeClient.registerHandler("fileSelector", new MessageHandler() {

                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    if (!MLog.isLogLevelAboveVerbose()) {
                        MLog.verbose("ApiChannel", "jsdev, API_UPDATE_MSG_STATUS data = " + data);
                    }
                }
            });

            bridgeClient.registerHandler("voteTicket", new MessageHandler() {

                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    try {
                        JSONObject json = (JSONObject) data;
                    } catch (Exception e) {
                        MLog.error("ApiChannel", e);
                    }
                }
            });

            // 设置左边的菜单
            bridgeClient.registerHandler("setNavigationLeftItems", new MessageHandler() {

                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    if (!MLog.isLogLevelAboveVerbose()) {
                        MLog.verbose("ApiChannel", "jsdev, API_SET_NAV_LEFT_ITEMS data = " + data);
                    }
                }
            });

            bridgeClient.registerHandler("reshowBackButton", new MessageHandler() {

                @Override
                public void handleMessage(Object data, ResponseCallback callback) {
                    if (!MLog.isLogLevelAboveVerbose()) {
                        MLog.verbose("ApiChannel", "jsdev, API_RESHOW_BACK_BUTTON data = " + data);
                    }
                }
            });

        } else {
            // Without a bridge, bridgeClientRef stays null and the channel has no handlers.
            MLog.error("ApiChannel", "null bridge client.");
        }
    }

    // 登录成功
    @BusEvent(sync = true)
    public void onLogin(LoginSuccessEvent event) {
        long uid = event.getUid();
        try {
            MLog.info("ApiChannel", "jsdev, client dispatch event onLoginSuccess");
            JSONObject jobj = new JSONObject();
            jobj.put("type", "LoginEvent");
            jobj.put("isSuccess", true);
            jobj.put("uid", uid);

            dispatchEvent(jobj);
        } catch (Exception e) {
            MLog.error("ApiChannel", e);
        }

    }

    // 注销
    @BusEvent(sync = true)
    public void onLogout(LogoutEvent event) {
        try {
            MLog.info("ApiChannel", "jsdev, client dispatch event onLogout");
            JSONObject jobj = new JSONObject();
            jobj.put("type", "LogoutEvent");
            dispatchEvent(jobj);
        } catch (Exception e) {
            MLog.error("ApiChannel", e);
        }
    }

    // 判断页面加载完毕
    public void onPageFinished(String url) {

        try {
            // about:blank loads are ignored entirely, so pageUrl keeps the last real page.
            if ("about:blank".equals(url)) {
                return;
            }
            pageUrl = url;

            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("ApiChannel", "jsdev, SHARP_GIRLS_REQ_ON_PAGE_FINISHED onPageFinished url = " + url);
            }

            WebBridge bridgeClient = bridgeClientRef.get();
            if (bridgeClient != null) {
                // Asks the page for its navigation-bar information; the reply is handed to
                // mainHandler so it is processed on the UI thread.
                bridgeClient.sendMessageWithCallback("get1931NavigationBarInformation", null, new ResponseCallback() {
                    @Override
                    public void onResponse(final Object data) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!MLog.isLogLevelAboveVerbose()) {
                                    MLog.verbose("ApiChannel", "jsdev, SHARP_GIRLS_REQ_ON_PAGE_FINISHED data = " + data);
                                }
                                // A reply is wrapped only if it is non-null and not an empty JSON
                                // object. For example, {} and null are skipped, while a string or
                                // a non-empty object becomes a NAV_TITLE_INFO item.
                                if (data != null && (!(data instanceof JSONObject) || ((JSONObject) data).length() != 0)) {
                                    SharpGirlsInfo info = new SharpGirlsInfo();
                                    info.type = SharpGirlsInfo.Type.NAV_TITLE_INFO;
                                    info.info = data;
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String callbackId, String handlerName) {

                    }
                });
            }

        } catch (Exception e) {
            MLog.error("ApiChannel", e);
        }
    }

    /**
     * 分发业务js事件类型
     *
     * @param jobj 每条事件业务按照Json格式组装，内含事件类型以及业务数据
     */
    private void dispatchEvent(JSONObject jobj) {
        // Every native event goes to the one page-side handler named below; if the bridge has been
        // collected, the event is logged and dropped.
        WebBridge bridgeClient = bridgeClientRef.get();
        if (null != bridgeClient) {
            MLog.info("ApiChannel", "client dispatch event:" + jobj.toString());
            bridgeClient.sendMessage("brdigeEventHandler", jobj);
        } else {
            MLog.error("ApiChannel", "fail dispatch bridge event, client is null.");
        }
    }


    /**
     * Subscribes to follow results and registers with ServiceLocator; unregister undoes both in
     * reverse order.
     */
    public void register() {
        SubscribeClient.subscribe(subscribeListener);
        ServiceLocator.register(this);
    }


    public void unregister() {
        ServiceLocator.unregister(this);
        SubscribeClient.unsubscribe(subscribeListener);
    }

    /**
     * Unregisters, drops the progress view, destroys the bridge and clears its reference.
     * Everything is in one try, so if an earlier step throws, the later steps are skipped and only
     * the error is logged.
     */
    public void release() {
        try {
            unregister();

            progressView = null;
            if (null != bridgeClientRef) {
                WebBridge webBridge = bridgeClientRef.get();
                if (null != webBridge) {
                    webBridge.destroy();
                }

                bridgeClientRef.clear();
                bridgeClientRef = null;
            }

        } catch (Exception e) {
            MLog.error("ApiChannel", e);
        }
    }


}
