/*
 * loadSettings runs the two sources in order: first the cached string, if it is non-empty, then
 * ConfigCore. If the config object already exists, ConfigCore only re-requests it. Otherwise it is
 * created and a listener is attached. On each load the listener copies the recorder settings and,
 * when present, the video quality, toggle and clip values into AppPrefs. It applies the remote
 * settings string at most once per instance. The event bind hooks do nothing.
 */
package com.duowan.minivideo.settings;

import com.duowan.baseapi.lifecycle.Resettable;
import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.config.Config;
import com.duowan.config.ConfigCore;
import com.duowan.config.ConfigListener;
import com.zalsaza.api.config.RecordSettings;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;

/**
 * Applies recorder settings from the local cache in loadSettings, and from the remote config
 * the first time it loads.
 */
@DartsRegister(dependent = Resettable.class)
public class MediaRecorderSettingsConfig extends ProtocolComponent implements Resettable, EventCompat {


    /**
     * Set when a non-empty cached string is applied. remoteApplied does not depend on it, so the
     * remote settings are still applied after the cached ones.
     */
    private boolean cacheApplied = false;
    /**
     * Limits applying the remote settings to the first load per instance. Later loads still
     * refresh the stored prefs.
     */
    private boolean remoteApplied = false;

    @Override
    public void loadSettings() {
        final String mediaRecoderSettings = AppPrefs.getInstance().getString("MEDIA_RECORDER_SETTING");
        // A null or empty cached string skips the cache step.
        if (mediaRecoderSettings != null && mediaRecoderSettings.length() > 0) {
            cacheApplied = true;
            MLog.info("MediaRecorderSettings", "应用本地缓存:" + mediaRecoderSettings);
            applySetting(mediaRecoderSettings);
        }

        com.duowan.config.settings.MediaRecorderSettingsConfig
                config = ServiceLocator.get(ConfigCore.class).getConfig(com.duowan.config.settings.MediaRecorderSettingsConfig.class);
        // The listener is attached only when the config does not exist yet. On the requestConfig
        // path this method adds no listener.
        if (config == null) {
            ServiceLocator.get(ConfigCore.class).getOrCreateConfig(com.duowan.config.settings.MediaRecorderSettingsConfig.class)
                    .addListener(new ConfigListener() {
                        @Override
                        public void onConfigLoaded(Config config) {
                            if (null != config && config instanceof com.duowan.config.settings.MediaRecorderSettingsConfig) {
                                com.duowan.config.settings.MediaRecorderSettingsConfig mediaConfig
                                        = (com.duowan.config.settings.MediaRecorderSettingsConfig) config;
                                MLog.info("MediaRecorderSettings", "更新本地缓存:" + mediaConfig.getData().settings);
                                // Stored on every load, so the next loadSettings applies this value
                                // from the cache.
                                AppPrefs.getInstance().storeString("MEDIA_RECORDER_SETTING", mediaConfig.getData().settings);

                                // When videoQuality is null, all of the following keys keep their
                                // old stored values: the quality keys and also the at-toggles,
                                // LOCAL_VIDEO_CLIPS, USE_X5_WEBVIEW and EFFECT_IS_CHECK_MEMORY.
                                if (mediaConfig.getData().videoQuality != null) {
                                    AppPrefs.getInstance().storeString("VIDEO_QUALITY_SETTING_UPLOAD_VIDEO"
                                            , mediaConfig.getData().videoQuality.uploadVideo);
                                    AppPrefs.getInstance().storeString("VIDEO_QUALITY_SETTING_FROM_LOCAL_IMPORT_UPLOAD_VIDEO"
                                            , mediaConfig.getData().videoQuality.fromLocalImportUploadVideo);
                                    AppPrefs.getInstance().storeString("VIDEO_QUALITY_SETTING_LOCAL_VIDEO"
                                            , mediaConfig.getData().videoQuality.localVideo);
                                    AppPrefs.getInstance().storeString("VIDEO_QUALITY_SETTING_FROM_LOCAL_IMPORT_LOCAL_VIDEO"
                                            , mediaConfig.getData().videoQuality.fromLocalImportLocalVideo);
                                    AppPrefs.getInstance().storeString("VIDEO_QUALITY_SETTING_NET_VIDEO"
                                            , mediaConfig.getData().videoQuality.netVideo);

                                    // The at-toggles are stored as the strings "1" or "0". The
                                    // last two flags are stored with putBoolean.
                                    AppPrefs.getInstance().storeString("AT_FUNCTION_TOGGLE"
                                            ,mediaConfig.getData().atFunctionToggle ? "1" : "0");
                                    AppPrefs.getInstance().storeString("AT_COMMENT_FUNCTION_TOGGLE"
                                            ,mediaConfig.getData().atCommentFunctionToggle ? "1" : "0");
                                    AppPrefs.getInstance().storeString("LOCAL_VIDEO_CLIPS"
                                            ,mediaConfig.getData().localVideoClips);
                                    AppPrefs.getInstance().putBoolean("USE_X5_WEBVIEW",mediaConfig.getData().useX5WebView);
                                    AppPrefs.getInstance().putBoolean("EFFECT_IS_CHECK_MEMORY",mediaConfig.getData().effectIsCheckMemory);
                                }


                                //拉取远端设置之后，若未应用过，则应用远端设置
                                if (!remoteApplied) {
                                    remoteApplied = true;
                                    MLog.info("MediaRecorderSettings", "应用远端设置" + mediaConfig.getData().settings);
                                    applySetting(mediaConfig.getData().settings);
                                }
                            }
                        }
                    });
        } else {
            ServiceLocator.get(ConfigCore.class).requestConfig(config);
        }
    }

    @Override
    public void onEventBind() {

    }

    @Override
    public void onEventUnBind() {

    }

    private void applySetting(String settings) {
        // Both the cached and the remote strings pass through here. On a run with a cache and a
        // new config, settings are applied twice, cache first and then remote.
        RecordSettings.getInstance().applySettings(settings);
    }
}
