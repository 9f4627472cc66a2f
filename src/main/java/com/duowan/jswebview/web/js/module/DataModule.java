/*
 * Exposes a "data" module to web pages through a JavaScript bridge. invoke matches the method name
 * sent from the page and passes the raw JSON argument to one of the MethodHandler fields below.
 * Most handlers answer twice: once through the ResultCallback with the JSON wrapped in single
 * quotes, and once as the plain return value of invoke. Handlers that need the hosting screen go
 * through the optional DataCallback, which forwards data, registers client event listeners and
 * reads or writes a web cache. The others read account state, app info or AppPrefs directly.
 * getLoginUserInfo can park its callback in loginCallback until the bus event handler
 * onLoginUserInfo receives fresh user info.
 */
package com.duowan.jswebview.web.js.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duowan.baseapi.service.auth.IAuthService;
import com.duowan.baseapi.service.user.IUserService;
import com.duowan.baseapi.user.UserBridgeHolder;
import com.duowan.baseapi.user.UserInfoBridge;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.AppInfo2;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.jswebview.business.event.MessageEvent;
import com.duowan.jswebview.business.event.ProtocolTypeEvent;
import com.duowan.jswebview.util.JsonParser2;
import com.duowan.jswebview.web.WebViewFragment;
import com.duowan.jswebview.web.model.ResultData;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with ServiceLocator in both constructors and unregisters in destroy, so every
 * constructed instance should be destroyed to balance that registration.
 */
public class DataModule implements JsModule, EventCompat {

    public Map<String, String> webCache = new HashMap<String, String>();

    /**
     * Created lazily on the first onEventBind and then kept, so later bind cycles reuse the same
     * binder instance.
     */
    private EventBinder eventBinder;

    /**
     * Host-side hooks supplied by the second constructor. When it is null, sendData,
     * addEventListener, putCache and getCache are skipped and the handlers fall back to their
     * default answers.
     */
    private DataCallback callback;


    /**
     * Guarded by the null check, so calling this again after onEventUnBind binds the existing
     * binder rather than building a new one.
     */
    @Override
    public void onEventBind() {
        if (eventBinder == null) {
            eventBinder = new UserModuleBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    /**
     * Does nothing if onEventBind was never called, because the binder only exists after the first
     * bind.
     */
    @Override
    public void onEventUnBind() {
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    /**
     * Without a DataCallback, webDataToServer, addClientEventListener, getWebCache and
     * updateWebCache still return their usual ResultData or fallback values but reach no host.
     */
    public DataModule() {
        ServiceLocator.register(this);
        MLog.debug("DataModule", "init dataModule");
    }

    public DataModule(DataCallback callback){
        this.callback = callback;
        ServiceLocator.register(this);
        MLog.debug("DataModule", "init dataModule with callback");
    }

    /**
     * Holds the ResultCallback of a getLoginUserInfo request that found no user info yet. Only one
     * is kept: a second such request replaces the first before it is answered.
     */
    private ResultCallback loginCallback;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds {"uid","nickName","headerUrl"}. The uid always comes from AccountUtils rather than
     * from the entity, so it is the logged-in account's uid even if the entity describes someone
     * else.
     */
    private String buildUserInfoJson(UserInfoBridge entity) {
        JSONObject jsonObj = new JSONObject();
        long myUid = AccountUtils.getUid();
        String currUserName = "";
        // reserve1 takes priority over nickName whenever it is non-empty. For example, reserve1
        // "abc" with nickName "xyz" yields nickName "abc".
        if (!FP.empty(entity.reserve1)) {
            currUserName = entity.reserve1;
        } else {
            currUserName = entity.nickName;
        }
        String headPortraitUrl = "";
        // Avatar fallback order is iconUrl, iconUrl100, iconUrl144, then iconUrl640. For example,
        // an empty iconUrl with iconUrl100 "p" gives "p". If all four are empty, headerUrl is the
        // empty string.
        if (!StringUtils2.isEmptyOrNullString(entity.iconUrl)) {
            headPortraitUrl = entity.iconUrl;
        } else if (!StringUtils2.isEmptyOrNullString(entity.iconUrl100)) {
            headPortraitUrl = entity.iconUrl100;
        } else if (!StringUtils2.isEmptyOrNullString(entity.iconUrl144)) {
            headPortraitUrl = entity.iconUrl144;
        } else if (!StringUtils2.isEmptyOrNullString(entity.iconUrl640)) {
            headPortraitUrl = entity.iconUrl640;
        }

        try {
            jsonObj.put("uid", myUid);
            jsonObj.put("nickName", currUserName);
            jsonObj.put("headerUrl", headPortraitUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Answers a request that getLoginUserInfo parked after asking IUserService to refresh. If no
     * request is parked, the event is ignored.
     */
    @BusEvent
    public void onLoginUserInfo(UserBridgeHolder userHolder) {
        UserInfoBridge te = userHolder.getBridge();
        if (loginCallback != null) {
            if (!MLog.isLogLevelAboveDebug())
                MLog.debug("DataModule",
                    "[currentLoginUserInfo] callback online loginUserInfo="
                            + buildUserInfoJson(te));
            // loginCallback is not cleared here, so every later UserBridgeHolder event is
            // delivered to the same callback again until getLoginUserInfo replaces it.
            loginCallback.onResult("\'" + buildUserInfoJson(te) + "\'");
        }

        return;
    }

    /**
     * Implemented by the host that embeds the web page. It is the only route by which these
     * handlers reach screen-level state such as the web cache or client event listeners.
     */
    public interface DataCallback {
        /**
         * Receives the webDataToServer argument exactly as the page sent it, unparsed.
         */
        void sendData(String json);

        /**
         * Receives the positive eventId as a decimal string together with the page's
         * ResultCallback, which the host keeps for answering later.
         */
        void addEventListener(String eventId, ResultCallback callback);

        /**
         * Called once per top-level key of an updateWebCache argument, with the value already
         * converted to a string.
         */
        void putCache(String key, String json);

        /**
         * The returned value, possibly null, is serialized by JsonParser2 before it reaches the
         * page.
         */
        String getCache(String key);
    }

    /**
     * Bridge-side name of this module. Page calls addressed to "data" are routed to invoke.
     */
    @Override
    public String getModuleName() {
        return "data";
    }

    /**
     * Pairs with the ServiceLocator.register call made in either constructor.
     */
    @Override
    public void destroy() {
        ServiceLocator.unregister(this);
    }

    /**
     * Every handler therefore receives a null Context. The handlers that need one use
     * BasicConfig's application context instead of their context parameter.
     */
    private Context getContext() {
        return null;
    }

    /**
     * Matches the method name by exact, case-sensitive string comparison. A name not matched here
     * gets the empty string as its synchronous result.
     */
    @Override
    public String invoke(String method, String jsonArg,
            ResultCallback resultCallback) {

        // Starts empty so that an unmatched name returns "" rather than null.
        String result = "";
        if ("getImei".equals(method)) {
            result = getImeiHandler.handle(jsonArg, resultCallback, getContext());

        } else if ("sendCommand".equals(method)) {

        } else if ("registerCommand".equals(method)) {

        } else if ("unRegisterAllCommandWithRespondID".equals(method)) {

        } else if ("getMac".equals(method)) {

        } else if ("getYYVersion".equals(method)) {
            result = getYYVersionHandler.handle(jsonArg, resultCallback, getContext());

        } else if ("getChannelSource".equals(method)) {
            result = getChannelSourceHandler.handle(jsonArg, resultCallback, getContext());

        } else if ("sendGift".equals(method)) {

        } else if ("isLogined".equals(method)) {
            result = isLoginedHandler.handle(jsonArg, resultCallback, getContext());

        } else if ("myUid".equals(method)) {
            result = myUidHandler.handle(jsonArg, resultCallback, getContext());

        } else if ("getLoginUserInfo".equals(method)) {
            result = getLoginUserInfoHandler.handle(jsonArg, resultCallback, getContext());

        } else if ("myImid".equals(method)) {
            result = myImidHandler.handle(jsonArg, resultCallback, getContext());

        } else if ("webTicket".equals(method)) {
            result = webTicketHandler.handle(jsonArg, resultCallback, getContext());

        } else if ("webDataToServer".equals(method)) {
            result = webDataToServerHandler.handle(jsonArg, resultCallback, getContext());

        } else if ("videoPlayCtrl".equals(method)) {

        } else if ("quitChannel".equals(method)) {

        } else if ("joinChannel".equals(method)) {

        } else if ("queryFreeGift".equals(method)) {

        } else if ("getChannelTopASid".equals(method)) {

        } else if ("getChannelTopSid".equals(method)) {

        } else if ("getChannelSubSid".equals(method)) {

        } else if ("getChannelTopMicUid".equals(method)) {

        } else if ("postNotification".equals(method)) {
            result = postNotificationHandler.handle(jsonArg, resultCallback, getContext());

        } else if ("uploadFileToBS2".equals(method)) {
            result = uploadFileToBS2Handler.handle(jsonArg, resultCallback, getContext());

        } else if ("updateWebCache".equals(method)) {
            result = updateWebCacheHandler.handle(jsonArg, resultCallback, getContext());

        } else if ("getWebCache".equals(method)) {
            result = getWebCacheHandler.handle(jsonArg, resultCallback, getContext());

        } else if ("toThumbnailBase64".equals(method)) {
            result = toThumbnailBase64Handler.handle(jsonArg, resultCallback, getContext());

        } else if ("followAnchor".equals(method)) {

        } else if ("turnTableLottery".equals(method)) {

        } else if ("getRedDiamondBalance".equals(method)) {

        } else if ("weekCardBuySuccess".equals(method)) {

        } else if ("getMessageCenterCountByClassifyId".equals(method)) {

        } else if ("persistWebData".equals(method)) {
            result = persistWebDataHandler.handle(jsonArg, resultCallback, getContext());

        } else if ("getWebDataFromDisk".equals(method)) {
            result = getWebDataFromDiskHandler.handle(jsonArg, resultCallback, getContext());

        } else if ("transmitData".equals(method)) {
            result = transmitDataHandler.handle(jsonArg, resultCallback, getContext());

        } else if ("grabChestResultWebView".equals(method)) {
            // Logs this instance's toString so that calls from different DataModule instances can
            // be told apart in the log.
            MLog.debug("DataModule", "invoke grabChestResultWebView datamodule obj :" + toString());
            result = grabChestResultWebViewHandler.handle(jsonArg, resultCallback, getContext());

        } else if ("isPluginLoaded".equals(method)) {

        } else if ("setOnePieceCache".equals(method)) {

        } else if ("getOnePieceCache".equals(method)) {

        } else if ("sendGiftInPaid".equals(method)) {

        } else if ("getOnePieceAnchorUid".equals(method)) {

        } else if ("needUpdateCurPaoSaoTeamInfo".equals(method)) {

        } else if ("userStatusSwitch".equals(method)) {

        } else if ("speekSwitch".equals(method)) {

        } else if ("batchQueryFollowStatus".equals(method)) {

        } else if ("addClientEventListener".equals(method)) {
            result = addClientEventListenerHandler.handle(jsonArg, resultCallback, getContext());
        }

        // Is the handler's synchronous answer. Most handlers have already sent the same data,
        // quoted, through resultCallback.
        return result;
    }

    /**
     * Relays a page payload to the rest of the app as a MessageEvent and acknowledges with a
     * default ResultData.
     */
    private MethodHandler transmitDataHandler = new MethodHandler() {

        @Override
        public String getMethodName() {
            return "transmitData";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            // The event is posted before the callback fires, so app-side subscribers see the data
            // no later than the page sees its acknowledgement.
            EventBus.getInstance().post(new MessageEvent(jsonArg));
            // Logs only the payload length, or 0 for null, so the content itself never reaches the
            // log.
            MLog.info("transmitData", "data = " + (jsonArg == null ? 0 : jsonArg.length()));
            if (callback != null) {
                ResultData resultData = new ResultData();
                // The acknowledgement is the same default ResultData whatever happened to the
                // event, because nothing here inspects the post.
                callback.onResult("\'" + JsonParser2.toJson(resultData) + "\'");
            }
            return JsonParser2.toJson(new ResultData());
        }
    };

    /**
     * Lets a page subscribe to a numbered client event. The page's ResultCallback is handed to the
     * host for later use and is not called here, so the page only gets the synchronous ResultData.
     */
    private MethodHandler addClientEventListenerHandler = new MethodHandler() {

        @Override
        public String getMethodName() {
            return "addClientEventListener";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            MLog.info("DataModule", "tmorgan addClientEventListener");
            ResultData resultData = new ResultData();
            try {
                if (!FP.empty(jsonArg)) {
                    JSONObject jsonObject = new JSONObject(jsonArg);
                    // optInt returns 0 for a missing or non-numeric value and converts numeric
                    // strings. For example, {"eventId":"12"} gives 12, and {"eventId":"x"} gives
                    // 0.
                    int eventId = jsonObject.optInt("eventId");
                    MLog.info("DataModule", "tmorgan addClientEventListener eventId="+eventId);
                    // Zero and negative ids are ignored without changing the result code. For
                    // example, {"eventId":-3} still returns the default ResultData.
                    if (eventId > 0 && DataModule.this.callback != null) {
                        DataModule.this.callback.addEventListener(String.valueOf(eventId), callback);
                    }
                }
            } catch (Throwable e) {
                // Reached when the argument is not valid JSON. Code -1 then tells the page its
                // listener was not registered.
                MLog.error("DataModule", "stop invoke addClientEventListener,invalid context.error="+e);
                resultData.code = -1;
            }
            return JsonParser2.toJson(resultData);
        }
    };

    /**
     * Turns a list of video or image locations into thumbnail JSON objects built by
     * WebViewFragment, returning either the array itself or a ResultData describing why none were
     * produced.
     */
    private MethodHandler toThumbnailBase64Handler = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "toThumbnailBase64";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            ResultData ret = new ResultData();
            MLog.info("DataModule", "[toThumbnailBase64].param=" + jsonArg);
            try {
                JSONObject params = new JSONObject(jsonArg);
                int iType = params.optInt("type");
                // getJSONArray throws when "uris" is missing or not an array. That lands in the
                // catch below with code -1 and the exception message.
                JSONArray jsonArray = params.getJSONArray("uris");
                JSONArray thumbnailJson = null;
                // An empty array is answered immediately with code -1, without entering the type
                // switch.
                if (null == jsonArray || jsonArray.length() == 0) {
                    ret.code = -1;
                    ret.msg = "jsonArray is null";
                    if (callback != null) {
                        callback.onResult("\'" + JsonParser2.toJson(ret) + "\'");
                    }
                    return JsonParser2.toJson(ret);
                }
                // Collects one object per location that yields a thumbnail. Locations for which
                // the helper returns null are dropped silently.
                thumbnailJson = new JSONArray();
                // type 1: video uris, type 2: image paths
                switch (iType) {
                case 1:
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        String videoUri = jsonArray.getJSONObject(i).optString("uri");
                        JSONObject data = WebViewFragment.createVideoThumbnailJson(videoUri);
                        // For example, three uris with one failure produce an array of two
                        // objects, and the call still succeeds.
                        if (null != data) {
                            thumbnailJson.put(data);
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        String imagePath = jsonArray.getJSONObject(i).optString("uri");
                        JSONObject data = WebViewFragment.createImageThumbnailJson(imagePath);
                        if (null != data) {
                            thumbnailJson.put(data);
                        }
                    }
                    break;
                // An unknown type leaves the array empty, so the method falls through to the
                // default ResultData with its code untouched rather than -1.
                default:
                    break;
                }
                // The success shape differs from the failure shape: a bare JSON array here, versus
                // a ResultData object on every other path.
                if (thumbnailJson.length() > 0) {
                    MLog.info("toThumbnailBase64",
                            "[ReturnBase64ImgToWeb].imgSizes=" + thumbnailJson.length());
                    if (callback != null) {
                        callback.onResult("\'" + thumbnailJson.toString() + "\'");
                    }
                    return thumbnailJson.toString();
                }
            } catch (Throwable e) {
                // Also reached when an entry is not a JSON object, because getJSONObject throws.
                // One bad entry therefore fails the whole request.
                ret.code = -1;
                ret.msg = (null == e) ? "" : e.getMessage();
                MLog.error("DataModule", "[WebInterface].[DataModule].[toThumbnailBase64] error="
                        + ret.msg);
            }
            // Reached after an exception or when no thumbnails were produced. Both cases send ret,
            // so the page always gets exactly one callback.
            if (callback != null) {
                callback.onResult("\'" + JsonParser2.toJson(ret) + "\'");
            }
            return JsonParser2.toJson(ret);
        }
    };

    /**
     * Reads one entry from the host's web cache by the "key" field of the argument.
     */
    private MethodHandler getWebCacheHandler = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "getWebCache";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            try {
                // A missing host callback or an empty argument skips the lookup and uses the
                // fallback answers below.
                if(DataModule.this.callback!=null && !FP.empty(jsonArg) ){
                    JSONObject js = new JSONObject(jsonArg);
                    // A missing "key" field becomes "" through optString, so the host is asked for
                    // the empty key rather than the call failing.
                    String value = DataModule.this.callback.getCache(js.optString("key"));
                    MLog.info("DataModule",
                            "[DataModule].getWebCache key="+js.optString("key")+",value="+value);
                    if(callback!=null){
                        callback.onResult("\'" + JsonParser2.toJson(value) + "\'");
                    }
                    return JsonParser2.toJson(value);
                }
            } catch (Throwable e) {
                MLog.error("DataModule", "[getWebCache].error="+e);
            }

            // On the fallback path the callback receives '[]' while the synchronous result is
            // JsonParser2's form of "", so the two answers differ in shape.
            if(callback!=null){
                callback.onResult("\'[]\'");
            }
            return JsonParser2.toJson("");
        }
    };

    /**
     * Writes every top-level field of the argument into the host's web cache, one putCache call
     * per key.
     */
    private MethodHandler updateWebCacheHandler = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "updateWebCache";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            ResultData ret = new ResultData();
            try {
                // Input that does not parse, including null, throws here and is reported as code
                // -1 with the exception message.
                JSONObject js = new JSONObject(jsonArg);
                Iterator<String> keys = js.keys();
                if (null != keys) {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (DataModule.this.callback!=null){
                            // optString stringifies non-string values. For example,
                            // {"a":1,"b":{"c":2}} stores "1" under "a" and {"c":2} as text under
                            // "b".
                            DataModule.this.callback.putCache(key, js.optString(key));
                        }
                    }
                }
            } catch (Throwable e) {
                // Without a host callback the loop still runs and the call reports success,
                // because no step checks whether anything was stored.
                ret.code = -1;
                ret.msg = (null == e) ? "" : e.getMessage();
                MLog.error("DataModule", "[WebInterface].[DataModule].[setWebCache] error=" + e);
            }
            if (callback != null) {
                callback.onResult("\'" + JsonParser2.toJson(ret) + "\'");
            }
            return JsonParser2.toJson(ret);
        }
    };

    /**
     * Checks the parameters for a file upload and reports missing ones as code -1. When they are
     * complete, the answer is the default ResultData.
     */
    private MethodHandler uploadFileToBS2Handler = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "uploadFileToBS2";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            ResultData data = new ResultData();
            try {
                JSONObject js = new JSONObject(jsonArg);
                // new JSONObject never yields null, so in practice this branch catches an empty
                // object such as {}.
                if (js == null || js.length() <= 0) {
                    MLog.warn("DataModule", "[uploadToBS2SingleFile] param is null");
                    data.code = -1;
                    data.msg = "param is null";
                    if (callback != null) {
                        callback.onResult("\'" + JsonParser2.toJson(data) + "\'");
                    }
                    return JsonParser2.toJson(data);
                }

                String fileId = js.optString("fileId");
                String postToken = js.optString("postToken");
                String putToken = js.optString("putToken");
                String getToken = js.optString("getToken");
                String localFileName = js.optString("localFileName");
                String bucketName = js.optString("bucketName");
                String fileType = js.optString("fileType");
                String remoteFileName = js.optString("remoteFileName");
                // postToken, localFileName, bucketName, fileType and remoteFileName must be
                // non-empty. fileId, putToken and getToken may be absent.
                if (FP.empty(postToken) || FP.empty(localFileName) || FP.empty(bucketName)
                        || FP.empty(fileType) || FP.empty(remoteFileName)) {
                    MLog.warn("DataModule", "[uploadToBS2SingleFile] Missing Parameters,jsonParam="
                            + js.toString());
                    data.code = -1;
                    data.msg = "Missing Parameters";
                    if (callback != null) {
                        callback.onResult("\'" + JsonParser2.toJson(data) + "\'");
                    }
                    return JsonParser2.toJson(data);
                }

            } catch (Throwable e) {
                MLog.error("tmorgan", "[WebInterface].[DataModule].[uploadFileToBS2] error="
                        + (e == null ? "null" : e.getMessage()));
            }
            // Also reached after a parse failure. That path only logs, so the returned ResultData
            // keeps its default code.
            return JsonParser2.toJson(data);
        }
    };

    /**
     * Forwards the raw argument to the host and always reports the default ResultData, whether or
     * not a host callback exists.
     */
    private MethodHandler webDataToServerHandler = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "webDataToServer";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            ResultData ret = new ResultData();
            if (DataModule.this.callback!=null) {
                DataModule.this.callback.sendData(jsonArg);
            }
            if (callback != null) {
                callback.onResult("\'" + JsonParser2.toJson(ret) + "\'");
            }
            return JsonParser2.toJson(ret);
        }
    };

    /**
     * Returns the auth token of the logged-in account, or the empty string when nobody is logged
     * in.
     */
    private MethodHandler webTicketHandler = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "webTicket";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            String ticket = "";
            // IAuthService is consulted only after the login check, so logged-out callers never
            // reach getToken.
            if (AccountUtils.isLoggedIn()) {
                ticket = ServiceManager.getInstance().obtain(IAuthService.class).getToken();
            }

            if (callback != null) {
                callback.onResult("\'" + JsonParser2.toJson(ticket) + "\'");
            }

            // JSONObject.quote produces a double-quoted, escaped JSON string. For example, ab
            // becomes "ab" with the quotes included. The callback instead gets JsonParser2's form
            // wrapped in single quotes.
            return JSONObject.quote(ticket);
        }
    };

    /**
     * Reports the current account uid as a number.
     */
    private MethodHandler myUidHandler = new MethodHandler() {

        @Override
        public String getMethodName() {
            return "myUid";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            long uid = AccountUtils.getUid();
            if (callback != null) {
                // Unlike most handlers, the uid is sent without surrounding single quotes, so the
                // page receives a bare number.
                callback.onResult(JsonParser2.toJson(uid));
            }
            return String.valueOf(uid);
        }
    };

    /**
     * Delivers the logged-in user's uid, name and avatar. The answer goes only through the
     * callback, immediately when user info is at hand or later through onLoginUserInfo after a
     * refresh.
     */
    private MethodHandler getLoginUserInfoHandler = new MethodHandler() {

        @Override
        public String getMethodName() {
            return "getLoginUserInfo";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            MLog.info("DataModule", "[getLoginUserInfo]");
            try {
                if (AccountUtils.isLoggedIn()) {
                    long uid = AccountUtils.getUid();
                    UserInfoBridge bridge = null;
                    IUserService userService = ServiceManager.getInstance().obtain(IUserService.class);
                    // Live user info is tried first, and the cached copy only when that returns
                    // null.
                    bridge = userService.getUserInfo(uid);
                    if (bridge == null) {
                        bridge = userService.getCachedUserInfo(uid);
                    }
                    if (bridge != null) {
                        if (callback != null) {
                            if (!MLog.isLogLevelAboveDebug())
                                MLog.debug(
                                        "DataModule",
                                        "[currentLoginUserInfo] callback cache loginUserInfo="
                                                + buildUserInfoJson(bridge));
                            callback.onResult("\'" + buildUserInfoJson(bridge) + "\'");
                        }
                    } else {
                        // The refresh is requested before the callback is parked. Parking it is
                        // what lets onLoginUserInfo answer the page when refreshed info arrives.
                        userService.refreshUserInfo(uid, true);
                        // If callback is null, this clears any earlier parked callback, and that
                        // earlier request then goes unanswered.
                        loginCallback = callback;
                    }
                } else {
                    // A logged-out page gets an empty object '{}' rather than an error, the same
                    // as after an exception below.
                    if (callback != null) {
                        callback.onResult("\'" + "{}" + "\'");
                    }
                    MLog.info("DataModule", "[currentLoginUserInfo] not login !");
                }
            } catch (Throwable t) {
                // Any failure while looking up user info answers '{}', so the page is not left
                // waiting.
                if (callback != null) {
                    callback.onResult("\'" + "{}" + "\'");
                }
                MLog.error("DataModule", "get getLoginUserInfo throwable=" + t);
            }

            return this.toString();// 通过回调更新
        }
    };

    private MethodHandler myImidHandler = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "myImid";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            long imid = 0;
            if (callback != null) {
                callback.onResult(JsonParser2.toJson(imid));
            }
            return String.valueOf(imid);
        }
    };

    /**
     * Reports login state as the unquoted string "true" or "false". The state is read separately
     * for the callback and for the return value.
     */
    private MethodHandler isLoginedHandler = new MethodHandler() {

        @Override
        public String getMethodName() {
            return "isLogined";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            if (callback != null) {
                callback.onResult(String.valueOf(AccountUtils.isLoggedIn()));
            }
            return String.valueOf(AccountUtils.isLoggedIn());
        }
    };

    private MethodHandler postNotificationHandler = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "postNotification";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            try {
                // both fields are required; a missing one throws and yields "0"
                JSONObject jsonObject = new JSONObject(jsonArg);
                jsonObject.getInt("notificationID");
                jsonObject.getJSONObject("userInfo");
            } catch (Throwable e) {
                MLog.error("DataModule", e);
                if (callback != null) {
                    callback.onResult("0");
                }
                return "0";
            }

            // Success is reported only after both required fields parsed. The answer is an
            // unquoted "1" for the callback and the return value alike.
            if (callback != null) {
                callback.onResult("1");
            }
            return "1";
        }
    };

    private MethodHandler getImeiHandler = new MethodHandler() {

        @Override
        public String getMethodName() {
            return "getImei";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose())
                MLog.verbose("rk", "invoke getImei");
            String imei = "";
            if (!MLog.isLogLevelAboveDebug())
                MLog.debug("DataModule", "getImei " + imei);

            if (callback != null) {
                callback.onResult("\'" + JsonParser2.toJson(imei) + "\'");
            }
            return JsonParser2.toJson(imei);
        }
    };

    /**
     * Reports the app's version name without its snapshot part, falling back to the empty string
     * if the lookup throws.
     */
    private MethodHandler getYYVersionHandler = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "getYYVersion";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose())
                MLog.verbose("rk", "invoke getYYversion");
            String ver = "";
            try {
                // Reads from the application context held by BasicConfig, because the context
                // parameter is always null here.
                ver = VersionUtil.getLocalVer(
                        BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
            } catch (Exception e) {
                MLog.error("DataModule", e);
            }
            if (!MLog.isLogLevelAboveDebug())
                MLog.debug("DataModule", "getYYVersion " + ver);

            if (callback != null) {
                callback.onResult("\'" + JsonParser2.toJson(ver) + "\'");
            }
            return JsonParser2.toJson(ver);
        }
    };

    /**
     * Reports the app's distribution channel via AppInfo2, falling back to the empty string if the
     * lookup throws.
     */
    private MethodHandler getChannelSourceHandler = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "getChannelSource";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose())
                MLog.verbose("rk", "invoke getChannelSource");
            String cs = "";
            try {
                cs = AppInfo2.getChannel(BasicConfig.getInstance().getAppContext());
            } catch (Exception e) {
                MLog.error("DataModule", e);
            }
            if (!MLog.isLogLevelAboveDebug())
                MLog.debug("DataModule", "getChannelSource " + cs);

            if (callback != null) {
                callback.onResult("\'" + JsonParser2.toJson(cs) + "\'");
            }
            return JsonParser2.toJson(cs);
        }
    };

    /**
     * Reads a string stored in AppPrefs under the argument's "key" field, answering "-1" when
     * nothing usable is stored or the argument is unusable.
     */
    private MethodHandler getWebDataFromDiskHandler = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "getWebDataFromDisk";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("getWebDataFromDisk", "param=" + jsonArg);
            }
            String result = null;
            if (null != jsonArg) {
                try {
                    JSONObject params = new JSONObject(jsonArg);
                    String key = params.optString("key");
                    // optString never returns null, so once the argument parses this check always
                    // passes. A missing "key" looks up the empty key.
                    if (null != key) {
                        result = AppPrefs.getInstance().getRawString(key);
                        // An empty stored value counts as absent. For example, a key mapped to ""
                        // yields "-1", just like an unknown key.
                        if (!StringUtils2.isEmptyOrNullString(result)) {
                            if (callback != null) {
                                callback.onResult("\'" + JsonParser2.toJson(result) + "\'");
                            }
                            return JsonParser2.toJson(result);
                        }
                    }
                } catch (Exception error) {
                    MLog.error("DataModule", "getWebDataFromDisk error=" + error);
                }
            }

            // "-1" is the single failure value for a null argument, bad JSON, or a missing or
            // empty entry, so callers cannot tell these cases apart.
            if (callback != null) {
                callback.onResult("\'" + JsonParser2.toJson("-1") + "\'");
            }
            return JsonParser2.toJson("-1");
        }
    };

    /**
     * Stores the argument's "result" under its "key" in AppPrefs and announces the change as a
     * ProtocolTypeEvent, answering "ok" or "error".
     */
    private MethodHandler persistWebDataHandler = new MethodHandler() {

        @Override
        public String getMethodName() {
            return "persistWebData";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("persistWebData", "param=" + jsonArg);
            }
            if (null != jsonArg) {
                try {
                    JSONObject params = new JSONObject(jsonArg);
                    String key = params.optString("key");
                    String result = params.optString("result");
                    // Both values come from optString and are never null, so any parsed object is
                    // accepted. For example, {"key":"k"} stores an empty string under "k" and
                    // still answers "ok".
                    if (null != key && null != result) {
                        AppPrefs.getInstance().commitString(key, result);
                        // The event is posted after commitString, so subscribers reading AppPrefs
                        // in response see the new value.
                        EventBus.getInstance().post(new ProtocolTypeEvent(key, result));
                        if (callback != null) {
                            callback.onResult("\'" + JsonParser2.toJson("ok") + "\'");
                        }
                        return JsonParser2.toJson("ok");
                    }
                } catch (Exception e) {
                    MLog.error("DataModule", "persistWebData error=" + e);
                }
            }

            if (callback != null) {
                callback.onResult("\'" + JsonParser2.toJson("error") + "\'");
            }
            return JsonParser2.toJson("error");
        }
    };

    /**
     * Assembles a chest-grab result from values kept in AppPrefs. Which keys are read depends on
     * the stored "weekStarTag": "1" uses the weekStar-prefixed keys, and "2" uses the unprefixed
     * ones.
     */
    private MethodHandler grabChestResultWebViewHandler = new MethodHandler() {

        @Override
        public String getMethodName() {
            return "grabChestResultWebView";
        }

        @Override
        public String handle(String jsonArg, ResultCallback callback, Context context) {
            if (!MLog.isLogLevelAboveDebug())
                MLog.debug("DataModule", "invoke grabChestResultWebView, curThread :"
                        + Thread.currentThread().getName());
            JSONObject object = new JSONObject();
            // Any tag other than "1" or "2", including the "" default, skips both branches. The
            // callback is then never called, and only the empty object is returned.
            String mTag = AppPrefs.getInstance().getString("weekStarTag", "");
            MLog.debug("DataModule", "mTag :" + mTag);

            // In this branch grabUserList is parsed as an array and an empty extraInfo is stored
            // as an empty string, so the page sees "extraInfo" in both cases.
            if ("1".equalsIgnoreCase(mTag)) {
                try {
                    object.put("treasureID",
                            AppPrefs.getInstance().getString("treasureID"));
                    object.put("money",
                            AppPrefs.getInstance().getString("weekStarMoney"));
                    object.put("band",
                            AppPrefs.getInstance().getString("weekStarBand"));
                    object.put("bandMoney",
                            AppPrefs.getInstance().getString("weekStarBandMoney"));
                    if (!FP.empty(AppPrefs.getInstance().getString("weekStarGrabUserList"))) {
                        object.put(
                                "grabUserList",
                                new JSONArray(AppPrefs.getInstance().getString(
                                        "weekStarGrabUserList")));
                    }

                    if (!FP.empty(AppPrefs.getInstance().getString("weekStarExtraInfo"))) {
                        object.put(
                                "extraInfo",
                                new JSONObject(AppPrefs.getInstance().getString(
                                        "weekStarExtraInfo")));
                    } else {
                        object.put("extraInfo", "");
                    }

                    object.put("protcolName",
                            AppPrefs.getInstance().getString("weekStarProtcolName"));

                    if (callback != null) {
                        // Removing every backslash undoes JSON escaping. For example, org.json
                        // writes a/b as a\/b, and the page receives a/b again. Escaped quotes
                        // inside values lose their backslash too.
                        callback.onResult(object.toString().replace("\\", ""));
                    }
                } catch (JSONException e) {
                    MLog.error("DataModule", "[grabChestResultWebView],error==" + e);
                }
            } else if ("2".equalsIgnoreCase(mTag)) {
                // Here info_vec and treasureInfo are parsed without an emptiness check, and
                // grabUserList is parsed as an object rather than an array. A stored value that
                // does not parse aborts the branch before the callback.
                try {
                    object.put("treasureID",
                            AppPrefs.getInstance().getString("treasureID"));
                    object.put("band",
                            AppPrefs.getInstance().getString("band"));
                    // A JSONException in either branch leaves object holding only the keys added
                    // so far. That partial object is still returned below even though the callback
                    // was skipped.
                    object.put("info_vec",
                            new JSONArray(AppPrefs.getInstance().getString("info_vec")));
                    object.put("treasureInfo", new JSONObject(AppPrefs.getInstance()
                            .getString("treasureInfo")));
                    if (!FP.empty(AppPrefs.getInstance().getString("grabUserList"))) {
                        object.put(
                                "grabUserList",
                                new JSONObject(AppPrefs.getInstance().getString(
                                        "grabUserList")));
                    }
                    if (!FP.empty(AppPrefs.getInstance().getString("extraInfo"))) {
                        object.put(
                                "extraInfo",
                                new JSONObject(AppPrefs.getInstance().getString(
                                        "extraInfo")));
                    } else {
                        object.put("extraInfo", "");
                    }
                    object.put("protcolName",
                            AppPrefs.getInstance().getString("protcolName"));

                    if (callback != null) {
                        callback.onResult(object.toString().replace("\\", ""));
                    }
                } catch (JSONException e) {
                    MLog.error("DataModule", "[grabChestResultWebView],error==" + e);
                }
            }

            // The log and the return value use the same backslash-stripped text that was sent to
            // the callback.
            if (!MLog.isLogLevelAboveDebug())
                MLog.debug("DataModule",
                        "grabChestResultWebView finish,object::"
                                + object.toString().replace("\\", ""));
            // The synchronous result passes the stripped object text through JsonParser2, unlike
            // the callback, which gets the text as is.
            return JsonParser2.toJson(object.toString().replace("\\", ""));
        }

    };
}
