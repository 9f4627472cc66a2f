/*
 * Video feature config on top of BaseConfig. A single VideoConfigData instance, created with the
 * config, serves both as the public data holder and as the callback that receives server data. Its
 * fields start at 0 or null, and its toString lists them for logging.
 */
package com.duowan.config;

import java.util.Map;

/**
 * 视频的配置
 * @see BaseConfig
 */
public class VideoConfig extends BaseConfig {
    private VideoConfigData data = new VideoConfigData();
    @Override
    public ConfigCallback getCallback() {
        // Returns the same field each time, so the non-null check in BaseConfig.applyConfigData
        // passes.
        return getData();
    }

    public VideoConfigData getData(){
        return data;
    }

    public class VideoConfigData implements ConfigCallback{
        public int tinyVideoSwitch = 0;
        public int tinyVideoWhiteList = 0;
        public String mediaRecorderSettings;
        public String videoGuessUrl;
        public int videoGuessRankEntry = 0;

        @Override
        public void applyConfigData(Map<String, String> configData, Map<String, String> deleteData) {

        }

        @Override
        public String toString() {
            return "Data{" +
                    "mTinyVideoSwitch = " + tinyVideoSwitch +
                    " mTinyVideoWhiteList = " + tinyVideoWhiteList +
                    " mMediaRecorderSettings = " + mediaRecorderSettings +
                    " mVideoGuessUrl = " + videoGuessUrl +
                    " mVideoGuessRankEntry = " + videoGuessRankEntry +
                    '}';
        }
    }

}
