/*
 * Collects app-wide switches and settings from a remote config map into public fields that other
 * code reads directly. applyConfigData is the only entry point: it marks the object updated and
 * then, if its gate allows, hands each config key's raw string to a small parser. Each parser
 * decodes the JSON and writes one or more fields. Most parsers leave a field at its previous value
 * when the key is missing or its JSON fails, and they log the error rather than throw. A
 * "performance" entry closes the gate for five minutes through a main-thread timer, so pushes in
 * that window are skipped unless the account uid changes.
 */
package com.duowan.config.settings;

import android.text.TextUtils;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.config.Config;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共基础配置
 */
public class AppBasicsConfig implements Config.ConfigCallback {

    /**
     * Uid seen at the last parse. It is compared with the current account uid so that a change of
     * user bypasses the closed gate.
     */
    private volatile long lastUid;
    /**
     * Set true on every call, including calls the gate skips, so it shows that config arrived, not
     * that any field changed.
     */
    public volatile boolean updated;

    /**
     * Gate for parsing. It is volatile so that the reopen written by the main-thread timer is
     * visible to whichever thread calls applyConfigData next.
     */
    private volatile boolean performanceEnabled = true;
    /**
     * The fields from here through webActivityProcess come from the "performance" JSON. Each flag
     * is true only for the integer value 1, so 0, 2 or -1 all read as false.
     */
    public boolean perfTotalSwitch;
    public boolean autoRecycle;
    public boolean anrCollect;
    public boolean anrAllStack;
    public int logLevel;
    public boolean ilOrigin;
    public boolean recycleImageOn;
    public boolean bigImageRecycle;
    public int bigImageRecycleSize;

    public boolean homePagePreload;
    public int homePagePreloadIndex;
    public boolean uncatchM;
    public boolean threads;
    public boolean webActivityProcess; //webActivity独立进程开关
    public String performanceEventTrack;

    public String tabLocation;

    public String dnsV2;
    public String https;

    /**
     * Integer "switch" from the "srvRspStatistics" JSON, stored as given.
     */
    public int srvRspSwitch;

    /**
     * The fields from here through tipsUseWwanLongtime come from the "unicom_wspx" JSON through
     * parseUnicomWspxConfig.
     */
    public boolean unicomWspxSwitch;
    public int wwanLongtimeMinute;
    public boolean alertFreeEnabled;
    public String openButtonTitle;
    public String tipsUseWwanFirst;
    public String tipsUseWwanLongtime;
    // 免流区域配置
    public String gridTitle;
    public String gridIconUrl;

    /**
     * Set from the "url" in the "smallVideoGuessRankEntryConfig" JSON, together with
     * tinyVideoCorporateSwitchValue from its "switch".
     */
    public String tinyVideoCorporateUrl;
    public int tinyVideoCorporateSwitchValue;
    /**
     * Filled from the "MagicCenterTabBarItem" key, not from the "tinyVideoSwitch" key; see the
     * call to parseTinyVideoConfig.
     */
    public int tinyVideoSwitch;  //小视频开关
    /**
     * Filled from the "switch" of the "tinyVideoSwitch" key.
     */
    public int tinyVideoWhiteListSwitch;
    public int tinyVideoCorporateSwitch;
    public boolean homeRewardSwitch;
    /**
     * 快乐集合说tip的开关
     */
    public int happyCampTipVisible;

    public String webProcessWebList;
    public String mediaRecorderSettings;   //本地视频录制模块参数
    public String okHttp;

    public boolean dollCouponShare;
    public boolean dollCouponDialog;

    /**
     * Starts empty, and is emptied and refilled only when the "playWithMc" value parses as a JSON
     * array.
     */
    public List<String> playWithMcList = new ArrayList<>();

    /**
     * Set to -1 when "bindingPhoneSkipCount" is missing or empty; otherwise it holds that JSON's
     * "skipcount".
     */
    public int bindingPhoneSkipCount;

    @Override
    public void applyConfigData(Map<String, String> configMap, Map<String, String> prop) {
        updated = true;

        // Parses only while the gate is open or when the account uid differs from the last applied
        // one. The gate starts open, so the first call always parses.
        if (performanceEnabled || lastUid != AccountUtils.getUid()) {
            lastUid = AccountUtils.getUid();
            // A "performance" entry closes the gate and schedules it to reopen after 5 * 60 * 1000
            // = 300000 ms, which is five minutes. Until then, later calls parse only if the uid
            // has changed. The rest of this block still runs on the current call.
            if (configMap.get("performance") != null) {
                performanceEnabled = false;
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        performanceEnabled = true;
                    }
                }, 5 * 60 * 1000L);
            }
            setPerformanceEventTrack(configMap.get("PerformanceEventTrack"));
            String performance = configMap.get("performance");
            String srvRspStatistics = configMap.get("srvRspStatistics");
            parsePerfConfig(performance, srvRspStatistics);

            String magicCenterTabBarItem = configMap.get("MagicCenterTabBarItem");
            String tinyVideoSwitch = configMap.get("tinyVideoSwitch");
            String mediaRecorderSettings = configMap.get("mediaRecorderSettings");
            String smallVideoGuessRankEntryConfig = configMap.get("smallVideoGuessRankEntryConfig");
            String tinyVideoCorporateSwitch = configMap.get("tinyVideoCorporateSwitch");
            // Arguments are passed by position, and the parameter names of parseTinyVideoConfig do
            // not match these keys, so read the key-to-field mapping from this call.
            parseTinyVideoConfig(magicCenterTabBarItem, tinyVideoSwitch, mediaRecorderSettings, smallVideoGuessRankEntryConfig, tinyVideoCorporateSwitch);

            parseUnicomWspxConfig(configMap.get("unicom_wspx"));
            parseFreeDataAreaConfig(configMap.get("FreeTrafficAreaConfig"));

            tabLocation = configMap.get("TabLocation");
            dnsV2 = configMap.get("DNSv2");
            okHttp = configMap.get("OKHttp");
            https = configMap.get("https");
            // This assignment is guarded by containsKey, so an absent key keeps the previous list.
            // The four assignments above, by contrast, set their fields to null when their keys
            // are missing.
            if (configMap.containsKey("webprocessweblist")) {//webview独立进程的web页面列表
                webProcessWebList = configMap.get("webprocessweblist");
            }
            // parseSwitchConfig falls back to false, so an absent or malformed value resets these
            // two flags instead of keeping their old values.
            dollCouponShare = parseSwitchConfig(configMap.get("dollCoupnShare"), false);
            dollCouponDialog = parseSwitchConfig(configMap.get("dollCouponDialog"), false);
            String playWithMc = configMap.get("playWithMc");
            parsePlayWithMc(playWithMc);
            String bindingPhoneSkipCount = configMap.get("bindingPhoneSkipCount");
            parseBindingPhoneSkipCount(bindingPhoneSkipCount);
            MLog.info("AppBasicsConfig", "TabLocation: %s \n DNSv2: %s \n https: %s", null == tabLocation ? "" : tabLocation,
                        null == dnsV2 ? "": dnsV2, null == https ? "" : https);

            String homeRewardActivity = configMap.get("homeRewardActivity");
            parseHomeRewardActivity(homeRewardActivity);

            String happyCampTip = configMap.get("HappyCampTip");
            parseHappyCampTip(happyCampTip);

            // toString() returns the constant class name, so this line only records that parsing
            // finished.
            MLog.info("AppBasicsConfig", toString());
        }
    }

    private void setPerformanceEventTrack(String performanceEventTrack){
        this.performanceEventTrack = performanceEventTrack;
    }

    /**
     * Reads the integer "visible" into happyCampTipVisible. A missing key or bad JSON is logged
     * and leaves the old value.
     */
    private void parseHappyCampTip(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject json = new JSONObject(s);
                happyCampTipVisible = json.getInt("visible");
            } catch (JSONException e) {
                MLog.error("AppBasicsConfig", e);
            }
        }
    }

    /**
     * Decodes the "performance" JSON first and then "srvRspStatistics" on its own, so a failure in
     * one leaves the other unaffected. "totalswitch" is read with getInt before any optional key,
     * so if it is absent, the JSONException skips every other field in that object. For example,
     * {"totalswitch":1,"loglevel":3} sets perfTotalSwitch to true and logLevel to 3, and leaves
     * all other fields at their previous values.
     */
    private void parsePerfConfig(String value, String srvRspStatistics) {
        MLog.info("AppBasicsConfig", "parsePerfConfig %s", null == srvRspStatistics ? "" : srvRspStatistics);
        if (!StringUtils.isNullOrEmpty(value)) {
            try {
                JSONObject json = new JSONObject(value);
                perfTotalSwitch = json.getInt("totalswitch") == 1;
                if (json.has("autorecycle")) {
                    autoRecycle = json.getInt("autorecycle") == 1;
                }
                if (json.has("anrcollect")) {
                    anrCollect = json.getInt("anrcollect") == 1;
                }
                if (json.has("anrallstack")) {
                    anrAllStack = json.getInt("anrallstack") == 1;
                }
                if (json.has("loglevel")) {
                    logLevel = json.getInt("loglevel");
                }
                if (json.has("ilorgin")) {
                    ilOrigin = json.getInt("ilorgin") == 1;
                }
                if (json.has("recycleimageOn")) {
                    recycleImageOn = json.getInt("recycleimageOn") == 1;
                }
                if (json.has("bigimagerecycle")) {
                    bigImageRecycle = json.getInt("bigimagerecycle") == 1;
                }
                if (json.has("bigimagerecyclesize")) {
                    bigImageRecycleSize = json.getInt("bigimagerecyclesize");
                }
                if (json.has("homepagepreload")) {
                    homePagePreload = json.getInt("homepagepreload") == 1;
                }
                if (json.has("homepagepreloadindex")) {
                    homePagePreloadIndex = json.getInt("homepagepreloadindex");
                }
                if (json.has("uncatchm")) {
                    uncatchM = json.getInt("uncatchm") == 1;
                }
                if (json.has("threads")) {
                    threads = json.getInt("threads") == 1;
                }
                if (json.has("webactivityprocess")) {
                    webActivityProcess = json.getInt("webactivityprocess") == 1;
                }
            } catch (JSONException e) {
                MLog.error("AppBasicsConfig", e);
            }
        }
        // Only null is excluded here. An empty string reaches the JSONObject constructor, which
        // throws, and the error is caught and logged.
        if (srvRspStatistics != null) {
            try {
                JSONObject srvObject = new JSONObject(srvRspStatistics);
                srvRspSwitch = srvObject.getInt("switch");
            } catch (Throwable throwable) {
                MLog.error("AppBasicsConfig", throwable);
            }
        }

    }

    /**
     * optInt defaults to 0, so {} or a non-numeric "switch" turns the flag off, while {"switch":1}
     * turns it on. Only a string that fails to parse keeps the previous value.
     */
    private void parseHomeRewardActivity(String homeRewardActivity) {
        if (homeRewardActivity != null) {
            try {
                JSONObject jsonObject = new JSONObject(homeRewardActivity);
                homeRewardSwitch = jsonObject.optInt("switch", 0) == 1;
            } catch (JSONException e) {
                MLog.error("AppBasicsConfig", e);
            }
        }
    }

    /**
     * 已废弃
     */
    @Deprecated
    private boolean parseSwitchConfig(String configString, boolean defaultSwitch) {
        // The parameter is reused as the result and is overwritten only when the JSON parses and
        // has an integer "switch". For example, {"switch":1} returns true and {"switch":0} returns
        // false, while "" or {} return the default.
        if (!TextUtils.isEmpty(configString)) {
            try {
                JSONObject json = new JSONObject(configString);
                defaultSwitch = json.getInt("switch") == 1;
            } catch (JSONException e) {
                MLog.error("AppBasicsConfig", e);
            }
        }

        return defaultSwitch;
    }

    /**
     * Parameters are positional: the second carries the "tinyVideoSwitch" key and the third the
     * "mediaRecorderSettings" key. Each JSON value is parsed in its own try block that catches
     * Throwable, so one bad value does not stop the others.
     */
    private void parseTinyVideoConfig(String magicCenterTabBarItem, String tinyVideoSwitch, String tinyVideoWhiteList, String smallVideoGuessRankEntryConfig, String tinyVideoCorporateSceneConfig) {

        MLog.info("TinyVideoConfig", "tinyVideoSwitch: %s, tinyVideoWhiteList: %s, mediaRecorderSettings: %s,smallVideoGuessRankEntryConfig: %s, tinyVideoCorporateSwitch: %s", magicCenterTabBarItem, tinyVideoSwitch, tinyVideoWhiteList, smallVideoGuessRankEntryConfig, tinyVideoCorporateSceneConfig);

        //小视频开关
        if (magicCenterTabBarItem != null && !magicCenterTabBarItem.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(magicCenterTabBarItem);
                this.tinyVideoSwitch = jsonObject.getInt("switch");
            } catch (Throwable throwable) {
                MLog.error("TinyVideoConfig", throwable);
            }
        }
        if (tinyVideoSwitch != null && !tinyVideoSwitch.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(tinyVideoSwitch);
                this.tinyVideoWhiteListSwitch = jsonObject.getInt("switch");
            } catch (Throwable throwable) {
                MLog.error("TinyVideoConfig", throwable);
            }
        }

        // Copied without parsing or a null check, so a missing key sets mediaRecorderSettings to
        // null.
        mediaRecorderSettings = tinyVideoWhiteList;

        // "switch" is stored before "url" is read. JSON such as {"switch":1} with no url therefore
        // updates tinyVideoCorporateSwitchValue but leaves tinyVideoCorporateUrl unchanged.
        if (smallVideoGuessRankEntryConfig != null && !smallVideoGuessRankEntryConfig.isEmpty()) {
            try {
                JSONObject tinyVideoCorporateSwitchJson = new JSONObject(smallVideoGuessRankEntryConfig);
                tinyVideoCorporateSwitchValue = tinyVideoCorporateSwitchJson.getInt("switch");
                tinyVideoCorporateUrl = tinyVideoCorporateSwitchJson.getString("url");
            } catch (Throwable throwable) {
                MLog.error("TinyVideoConfig", throwable);
            }
        }

        if (!FP.empty(tinyVideoCorporateSceneConfig)) {
            try {
                JSONObject json = new JSONObject(tinyVideoCorporateSceneConfig);
                tinyVideoCorporateSwitch = json.getInt("switch");
            } catch (Throwable throwable) {
                MLog.error("TinyVideoConfig", throwable);
            }
        }
    }

    public void parseUnicomWspxConfig(String configString) {
        MLog.info("AppBasicsConfig", "parseUnicomWspxConfig: %s", configString);
        // The opt accessors turn missing keys into 0 or "" rather than errors, so {} sets
        // unicomWspxSwitch to false and wwanLongtimeMinute to 0.
        if (!FP.empty(configString)) {
            try {
                JSONObject json = new JSONObject(configString);

                unicomWspxSwitch = json.optInt("switch") == 1;
                wwanLongtimeMinute = json.optInt("wwan_longtime_minute");
                // use_tips_key names the nested object that holds the tip texts. For example,
                // "alert_free" selects the "alert_free" object and also sets alertFreeEnabled. If
                // the named object is absent, the three texts keep their previous values.
                String useTipsKey = json.optString("use_tips_key");

                JSONObject tipsConfig = json.optJSONObject(useTipsKey);
                alertFreeEnabled = "alert_free".equals(useTipsKey);
                if (tipsConfig != null) {
                    openButtonTitle = tipsConfig.optString("open_button_title");
                    tipsUseWwanFirst = tipsConfig.optString("tips_use_wwan_first");
                    tipsUseWwanLongtime = tipsConfig.optString("tips_use_wwan_longtime");
                }
            } catch (Throwable e) {
                MLog.error("AppBasicsConfig", "parseUnicomWspxConfig error", e);
            }
        }
    }

    public void parseFreeDataAreaConfig(String configString) {
        MLog.info("AppBasicsConfig", "parseFreeDataAreaConfig: %s", configString);
        // optString turns missing fields into empty strings, so a parsed object without gridTitle
        // clears the old title. Only an empty config or bad JSON keeps both fields.
        if (!FP.empty(configString)) {
            try {
                JSONObject json = new JSONObject(configString);
                gridTitle = json.optString("gridTitle");
                gridIconUrl = json.optString("gridIconUrl");
            } catch (Throwable e) {
                MLog.error("AppBasicsConfig", "parseFreeDataAreaConfig error", e);
            }
        }
    }

    private void parsePlayWithMc(String configString) {
        MLog.info("AppBasicsConfig", "parse PlayWithMC Config: %s", configString);
        if (!TextUtils.isEmpty(configString)) {
            try {
                // The list is cleared only after the whole array parses, so malformed input leaves
                // the previous entries in place. An empty array empties the list.
                JSONArray jsonArray = new JSONArray(configString);
                playWithMcList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String item = jsonArray.getString(i);
                    playWithMcList.add(item);
                }
            } catch (JSONException e) {
                MLog.error("AppBasicsConfig", "parse PlayWithMC Config error: ", e);
            }
        }
    }

    /**
     * Unlike the other parsers, a missing or empty value actively resets the field, to -1. JSON
     * without an integer "skipcount" is logged and keeps the previous count.
     */
    private void parseBindingPhoneSkipCount(String jsonString) {
        try {
            if (jsonString == null || jsonString.isEmpty()) {
                bindingPhoneSkipCount = -1;
            } else {
                JSONObject json = new JSONObject(jsonString);
                bindingPhoneSkipCount = json.getInt("skipcount");
            }
        } catch (Throwable throwable) {
            MLog.error("BindPhoneConfig", throwable);
        }
        MLog.info("AppBasicsConfig", "bindingPhoneSkipCount : %d", bindingPhoneSkipCount);
    }


    @Override
    public String toString() {
        return "AppBasicsConfig";
    }
}
