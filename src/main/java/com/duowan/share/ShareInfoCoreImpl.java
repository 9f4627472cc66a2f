/*
 * Supplies share text for a content and share type, picked at random by priority from a
 * server-provided list. The constructor loads the list cached under the "KEY_SHARE_CONFIG" pref
 * and then requests a refresh; when the cache is unusable it requests the list directly. Each
 * response that parses into a list replaces shareInfoMap, keyed by buildShareKey strings, and
 * every non-empty response is cached. It also records server and client timestamps from timestamp
 * responses that ShareEventBinder delivers.
 */
package com.duowan.share;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.baseapi.share.ShareLanguageDefaultInfo;
import com.duowan.baseapi.uriprovider.EnvUriSetting;
import com.duowan.baseapi.share.ShareLanguageProvider;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.share.params.CommonParamUtil;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.garvato.core.ent.event.ProtocolWrapper;
import com.garvato.core.extendinfo.ExtendProtocols;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@DartsRegister(dependent = ShareLanguageProvider.class)
public class ShareInfoCoreImpl extends ProtocolComponent implements ShareLanguageProvider, EventCompat {

    //时间戳
    private long serverTimestamp = 0;
    private long clientTimestamp = 0;

    private String shareLanguageUrl;
    /**
     * Maps a key such as "1_2_3" to every parsed entry with those three values, in response order.
     * It is cleared and rebuilt on each parse that finds a list.
     */
    private HashMap<String, ArrayList<ShareLanguageDefaultInfo>> shareInfoMap;

    public ShareInfoCoreImpl() {
        shareLanguageUrl = EnvUriSetting.toCustomHost(ShareConfig.shareListUrl);
        shareInfoMap = new HashMap<>();
        ExtendProtocols.register();
        ServiceLocator.register(this);
        // Runs last, after shareInfoMap exists, because parsing the cache writes into the map
        // straight away.
        loadShareConfig();
    }

    @Override
    public void onEventBind() {
        // Created on first bind and reused across later bind and unbind cycles.
        if (eventBinder == null){
            eventBinder = new ShareEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }
    @Override
    public void onEventUnBind() {
        if (eventBinder != null){
            eventBinder.unBindEvent();
        }
    }
    private EventBinder eventBinder;

    @BusEvent
    public void onTimestampEvent(ProtocolWrapper wrapper){
        RangedProtocolMessage msg = wrapper.getResponse();
        // Only the timestamp max/min pair is handled, and the cast below depends on this check.
        // Other responses are ignored.
        if (msg.getMaxType().equals(ExtendProtocols.MaxType.TIMESTAMP_MAX) && msg.getMinType().equals(ExtendProtocols.MinType.TIMESTAMP_RSP)) {
            ExtendProtocols.ServerTimestampRsp res = (ExtendProtocols.ServerTimestampRsp) msg;
            // Client time is stored in whole seconds, e.g. 12345678 ms becomes 12345.
            clientTimestamp = System.currentTimeMillis() / 1000;
            serverTimestamp = res.serverTimestamp.longValue();
            MLog.info("Share_Info_Core_Impl","[ServerTimestamp] receive ts=" + serverTimestamp + ",currentTimestmap=" + clientTimestamp);
        }
    }

    @Override
    public String toString() {
        return "ShareInfoCoreImpl{" +
                "shareLanguageUrl='" + shareLanguageUrl + '\'' +
                ", mServerTimestmap=" + serverTimestamp +
                ", mClientTimestmap=" + clientTimestamp +
                '}';
    }

    private void loadShareConfig() {
        // A usable cache is parsed right away and refreshed by a request. The two request paths
        // differ only in whether the pref is written before or after parsing.
        if (loadLocalConfig()){
            requestShareConfigUpdate();
        } else {
            requestShareConfig();
        }
    }

    /**
     * True only when the cached string parses into a list. An empty or malformed cache returns
     * false, which leads to a plain request.
     */
    private boolean loadLocalConfig() {
        boolean result = false;
        String shareInfo = getLocalShareConfig();
        if (FP.empty(shareInfo)){
            MLog.info("Share_Info_Core_Impl","local share config is null");
        } else {
            result = parseShareConfig(shareInfo);
        }
        return result;
    }

    public static String getLocalShareConfig(){
        String shareInfo = "";
        if (CommonPref.instance().contain("KEY_SHARE_CONFIG")){
            shareInfo = CommonPref.instance().get("KEY_SHARE_CONFIG");

        }
        // Returns "" when the key is missing or its value is empty.
        return FP.empty(shareInfo)?"":shareInfo;
    }

    private void requestShareConfigUpdate(){
        RequestParam params = CommonParamUtil.getCommonParams();
        RequestManager.instance().submitStringQueryRequest(shareLanguageUrl, params, new ResponseListener() {
            @Override public void onResponse(Object response) {
                onShareConfigResponse((String) response);
            }
            public void onShareConfigResponse(String response){
                if (FP.empty(response)){
                    MLog.error("Share_Info_Core_Impl","update share config failed, response is null" );
                } else {
                    // Cached before parsing, so a non-empty but unparseable response still
                    // overwrites the cache and is what the next start loads.
                    CommonPref.instance().putString("KEY_SHARE_CONFIG", response);
                    parseShareConfig(response);
                }
            }
        }, new ResponseErrorListener() {
            @Override public void onErrorResponse(RequestError error) {
                MLog.error("Share_Info_Core_Impl","update share config response error" );
            }
        });
    }
    private void requestShareConfig(){
        RequestParam params = CommonParamUtil.getCommonParams();
        RequestManager.instance().submitStringQueryRequest(shareLanguageUrl, params, new ResponseListener() {
            @Override public void onResponse(Object response) {
                onShareConfigResponse((String) response);
            }
            public void onShareConfigResponse(String response){
                if (FP.empty(response)){
                    MLog.error("Share_Info_Core_Impl","update share config failed, response is null" );
                } else {
                    // Parsed first here, but as on the update path the response is cached whether
                    // or not parsing succeeds.
                    parseShareConfig(response);
                    CommonPref.instance().putString("KEY_SHARE_CONFIG", response);
                }
            }
        }, new ResponseErrorListener() {
            @Override public void onErrorResponse(RequestError error) {
                MLog.error("Share_Info_Core_Impl","update share config response error" );
            }
        });
    }

    private boolean parseShareConfig(String data){
        boolean result = true;
        if (StringUtils.isEmptyString(data)){
            MLog.info("Share_Info_Core_Impl", "parserJson response is null");
            result = false;
        } else {
            try {
                // Expected shape: {"data":{"code":0,"result":{"list":[...]}}}. A missing level or
                // a non-zero code returns false and leaves shareInfoMap as it was.
                JSONObject jData = new JSONObject(data);
                JSONObject jDatas = jData.optJSONObject("data");
                if (jDatas == null){
                    MLog.info("Share_Info_Core_Impl", "parserJson data = " + jDatas);
                    result = false;
                } else {
                    int code = jDatas.optInt("code");
                    if (code != 0){
                        MLog.info("Share_Info_Core_Impl", "parserJson code = " + code);
                        result = false;
                    } else {
                        JSONObject jResult = jDatas.optJSONObject("result");
                        if (jResult == null) {
                            MLog.info("Share_Info_Core_Impl", "parserJson data = " + jResult);
                            result = false;
                        } else {
                            JSONArray jList = jResult.optJSONArray("list");
                            if (jList == null){
                                MLog.info("Share_Info_Core_Impl", "parserJson data = " + jList);
                                result = false;
                            } else {
                                // The map is cleared only once a list is present, so a bad
                                // response keeps the old entries. An empty list, however, empties
                                // the map and still returns true.
                                shareInfoMap.clear();
                                for (int i = 0; i < jList.length(); i++) {
                                    JSONObject jvalue = jList.optJSONObject(i);
                                    if (jvalue != null) {
                                        // Elements that are not objects, and entries JsonParser
                                        // cannot map, are skipped silently.
                                        ShareLanguageDefaultInfo shareLanguageInfo = JsonParser.parseJsonObject(jvalue.toString(), ShareLanguageDefaultInfo.class);
                                        if (shareLanguageInfo != null) {
                                            String key = buildShareKey(shareLanguageInfo.contentTypeSub, shareLanguageInfo.contentTypeChild, shareLanguageInfo.shareType);
                                            // Entries with the same key are appended to one list
                                            // in response order. A new list is added only when the
                                            // key was absent.
                                            ArrayList<ShareLanguageDefaultInfo> infoList = shareInfoMap.containsKey(key) ? shareInfoMap.get(key) : new ArrayList<ShareLanguageDefaultInfo>();
                                            if (infoList != null)
                                                infoList.add(shareLanguageInfo);
                                            if (!shareInfoMap.containsKey(key)) {
                                                shareInfoMap.put(key, infoList);
                                            }
                                        }
                                    }
                                }
                                if (!MLog.isLogLevelAboveDebug()){
                                    MLog.debug("Share_Info_Core_Impl", "parserJson - " + shareInfoMap);
                                }
                                result = true;
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including malformed JSON, is logged and returns false. If it is
                // thrown inside the loop, the map keeps only the entries added before it.
                MLog.error("Share_Info_Core_Impl", "parserJson exception = " + e);
                result = false;
            }
        }
        return result;
    }

    /**
     * 分享语言脚本选择
     */
    @Override
    public ShareLanguageDefaultInfo getShareLanguageInfo(int type, int liveType, int shareType) {
        ShareLanguageDefaultInfo shareDefaultInfo = null;
        // Uses the same key format as parsing, so type, liveType and shareType line up with
        // contentTypeSub, contentTypeChild and shareType; e.g. (1, 2, 3) looks up "1_2_3". Returns
        // null when the key is absent or its list is empty.
        String key = buildShareKey(type, liveType, shareType);
        if (shareInfoMap.containsKey(key)){
            ArrayList<ShareLanguageDefaultInfo> list = shareInfoMap.get(key);
            if ((list != null) && (list.size() > 0)){
                shareDefaultInfo = pickWeightedRandom(list);
            }
        }
        return shareDefaultInfo;
    }

    public String buildShareKey(int type, int liveType, int shareType){
        return type + "_" + liveType + "_" + shareType;
    }

    /**
     * Divides each priority by the sum and walks the cumulative ranges with one Math.random() draw
     * in [0,1). E.g. priorities 1 and 3 give weights 0.25 and 0.75. A draw of 0.6 misses [0,0.25),
     * falls in [0.25,1.0) and returns the second entry.
     */
    public ShareLanguageDefaultInfo pickWeightedRandom(ArrayList<ShareLanguageDefaultInfo> list){
        int len = list.size();
        double items[] = new double[len];
        double randomValue = 0;
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += list.get(i).priority;
        }
        for (int i = 0; i < len; i++) {
            // If every priority is zero, each weight is 0/1.0/0, which is NaN. No range then
            // matches and null is returned.
            items[i] = list.get(i).priority / 1.0 / sum;
        }
        randomValue = Math.random();

        double totalWeight = 0;
        ShareLanguageDefaultInfo result = null;
        for (int i = 0; i < list.size(); i++) {
                /* items[i] - weight of the item at index i */
            if ((randomValue >= totalWeight) && (randomValue < totalWeight + items[i])){
                result = list.get(i);
                break;
            } else {
                totalWeight += items[i];
            }
        }
        return result;
    }
}
