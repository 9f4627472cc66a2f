/*
 * Holds the short-video recording settings delivered through remote config. MediaRecorderListener
 * receives the config map and keeps each value in its own public field. getData then copies those
 * fields into a Data object for callers, turning the "1"/"0" toggle strings into booleans. The raw
 * mediaRecorderSettings string is replaced on every apply. The other values are replaced only when
 * their key is present and, for the JSON ones, when the JSON parses.
 */
package com.duowan.config.settings;

import android.text.TextUtils;

import com.duowan.config.BaseConfig;
import com.duowan.config.Config;
import com.google.gson.Gson;
import com.yy.mobile.util.log.MLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频录制模块配置
 * mediaRecorderSettings : 用来存储小视频模块的配置
 */
public class MediaRecorderSettingsConfig extends BaseConfig {

    MediaRecorderSettingsConfig.MediaRecorderListener settingsListener = new MediaRecorderSettingsConfig.MediaRecorderListener();

    @Override
    public Config.ConfigCallback getCallback() {
        return getSettingsListener();
    }

    @Override
    public String toString() {
        // Shows settingsJson, which is null until the first apply and "{}" after an invalid value.
        return "MediaRecorderSettingsConfig->" + settingsListener.settingsJson;
    }

    public MediaRecorderSettingsConfig.MediaRecorderListener getSettingsListener() {
        return settingsListener;
    }

    /**
     * 当前配置的取值，字段名与写入本地的设置一一对应；两个 @ 开关 "1" 为开。
     */
    public Data getData() {
        // Builds a new Data on each call. videoQuality is the listener's own object, not a copy,
        // and bitRate is not carried over.
        Data data = new Data();
        data.settings = settingsListener.settingsJson;
        data.videoQuality = settingsListener.videoQuality;
        // Only the exact string "1" counts as on, so "true" or " 1" read as false.
        data.atFunctionToggle = "1".equals(settingsListener.atFunctionToggle);
        data.atCommentFunctionToggle = "1".equals(settingsListener.atCommentFunctionToggle);
        data.localVideoClips = settingsListener.localVideoClips;
        data.useX5WebView = settingsListener.useX5WebView;
        data.effectIsCheckMemory = settingsListener.effectMemoryLimit;
        return data;
    }

    public static class Data {
        public String settings;
        public VideoQualityConfig videoQuality;
        public boolean atFunctionToggle;
        public boolean atCommentFunctionToggle;
        public String localVideoClips;
        public boolean useX5WebView;
        public boolean effectIsCheckMemory;
    }

    /**
     * Static nested class. The outer object exposes its single instance through getCallback and
     * reads its fields in getData.
     */
    public static class MediaRecorderListener implements Config.ConfigCallback {

        public String settingsJson;

        public BitRateConfig bitRate;

        public VideoQualityConfig videoQuality;

        public String atFunctionToggle = "0";//@功能开关
        public String atCommentFunctionToggle = "0";//@功能开关
        public String localVideoClips = "0";

        public boolean useX5WebView = false;

        @Override
        public void applyConfigData(Map<String, String> configMap, Map<String, String> prop) {
            String dataSettings = configMap.get("mediaRecorderSettings");
            // A value that neither JSONObject nor JSONArray accepts becomes "{}". After an apply,
            // settingsJson therefore holds a string that parses.
            if (!isJsonValid(dataSettings)) {
                settingsJson = "{}";
            } else {
                settingsJson = dataSettings;
            }

            String bitRateString = configMap.get("bit_rate");
            if (!TextUtils.isEmpty(bitRateString)) {
                try {
                    // A new Gson is created per call. A parse failure only prints the stack trace
                    // and keeps the earlier bitRate, and any field absent from the JSON stays 0.
                    bitRate = new Gson().fromJson(bitRateString, BitRateConfig.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String videoQualityString = configMap.get("video_quality");
            if (!TextUtils.isEmpty(videoQualityString)) {
                try {
                    videoQuality = new Gson().fromJson(videoQualityString, VideoQualityConfig.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An empty or missing toggle keeps its current string, which starts as "0" (off).
            if (!TextUtils.isEmpty(configMap.get("at_function_toggle"))) {
                atFunctionToggle = configMap.get("at_function_toggle");
            }

            if (!TextUtils.isEmpty(configMap.get("at_comment_function_toggle"))) {
                atCommentFunctionToggle = configMap.get("at_comment_function_toggle");
            }

            if (!TextUtils.isEmpty(configMap.get("localvideo_clips"))) {
                localVideoClips = configMap.get("localvideo_clips");
            }

            if (!TextUtils.isEmpty(configMap.get("use_x5_webview"))) {
                // Any non-empty value other than "1" turns this off. Only an empty or missing key
                // keeps the previous setting.
                if (configMap.get("use_x5_webview").equals("1")) {
                    useX5WebView = true;
                } else {
                    useX5WebView = false;
                }
                MLog.info("LoadX5", "use_x5_webview:" + useX5WebView);
            }
            // Same rule as use_x5_webview: "1" enables the check, any other non-empty value
            // disables it, and an empty value keeps it as it was.
            if(!TextUtils.isEmpty(configMap.get("effectMemoryLimit"))){
                if("1".equals(configMap.get("effectMemoryLimit"))) {
                    effectMemoryLimit = true;
                } else {
                    effectMemoryLimit = false;
                }
                MLog.info("EffectCheckMemory", "is check memory:%b", effectMemoryLimit);
            }
        }

        public boolean effectMemoryLimit = false;


        /**
         * Tries a JSON object first, then a JSON array, and returns false only when both throw.
         * For example, "[1,2]" fails as an object but passes as an array.
         */
        public boolean isJsonValid(String json) {
            try {
                new JSONObject(json);
            } catch (Exception e) {
                try {
                    new JSONArray(json);
                } catch (Exception e1) {
                    return false;
                }
            }
            return true;
        }

    }

    /**
     * 各场景的视频画质档位（"video_quality" 的 JSON），按字段名填充。
     */
    public static class VideoQualityConfig {
        public String uploadVideo;
        public String fromLocalImportUploadVideo;
        public String localVideo;
        public String fromLocalImportLocalVideo;
        public String netVideo;
    }

    /**
     * Filled by Gson from the "bit_rate" JSON by field name; any entry that is absent stays 0.
     */
    public static class BitRateConfig {
        public int bitRateLow;
        public int bitRateMid;
        public int bitRateHigh;
        public int bitRateUltra;
        public int bitRateMax;
    }

}
