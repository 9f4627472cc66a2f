/*
 * Singleton front for the two environment choices, each kept in CommonPref: the HTTP environment
 * as an EnvUriSetting ordinal and the service channel as an int from 0 to 2. Each setter writes
 * the preference first and then calls the matching apply, so the change takes effect without a
 * restart. Getters read the preference back, falling back to a default outside debuggable builds
 * or on an invalid value. The remaining booleans are plain CommonPref flags that default to false.
 */
package com.duowan.minivideo.setting.env;

import com.duowan.baseapi.uriprovider.EnvUriSetting;
import com.duowan.baseapi.uriprovider.PrefKeys;
import com.duowan.baseapi.uriprovider.UriSettingSetter;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.uri.EnvHostSwitcher;
import com.duowan.yyprotocol.MobileSvcType;
import com.garvato.core.ent.transport.EntCoreManager;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

/**
 * 环境设置：HTTP 地址环境（EnvUriSetting）和服务通道环境（SvcSetting），存在 CommonPref 里，
 * set 时立即生效；另有服务器下发的 H.265 白名单和调试显示开关。
 */
public class Env {

    private static final String TAG = "Env";

    /**
     * Service channel environments, the same numbers as MobileSvcType's environments and
     * EnvUriSetting's ordinals.
     */
    public static class SvcSetting {
        public static final int Dev = 0;
        public static final int Product = 1;
        public static final int Test = 2;
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final Env INSTANCE = new Env();

    public static Env getInstance() {
        return INSTANCE;
    }

    /**
     * Stored choice in debuggable builds, else Product (see EnvUriSetting.getUriSetting).
     */
    public EnvUriSetting getUriSetting() {
        return EnvUriSetting.getUriSetting();
    }

    public EnvUriSetting getHttpSetting() {
        return getUriSetting();
    }

    public void setUriSetting(EnvUriSetting setting) {
        // The ordinal is stored, so reordering EnvUriSetting's constants changes which environment
        // a saved value selects.
        CommonPref.instance().putInt(PrefKeys.PREF_URI_SETTING, setting.ordinal());
        apply(setting);
    }

    /**
     * Stored choice in debuggable builds, else the environment MobileSvcType starts with.
     */
    public int getSvcSetting() {
        // In non-debuggable builds the stored value is never consulted and this is returned as is.
        int current = MobileSvcType.INSTANCE.getCurrentEnvironment();
        if (BasicConfig.getInstance().isDebuggable()) {
            int setting = CommonPref.instance().getInt(PrefKeys.PREF_SVC_SETTING, current);
            // A stored value outside Dev to Test, e.g. 5, is ignored and the core's current
            // environment is used instead.
            if (setting >= SvcSetting.Dev && setting <= SvcSetting.Test) {
                return setting;
            }
        }
        return current;
    }

    public int getServiceSetting() {
        return getSvcSetting();
    }

    public void setSvcSetting(int setting) {
        // Stored without a range check; getSvcSetting ignores out-of-range values when reading
        // back.
        CommonPref.instance().putInt(PrefKeys.PREF_SVC_SETTING, setting);
        apply(setting);
    }

    /**
     * Points the URIs, then the HTTP repositories built on them, at the environment's servers.
     */
    public void apply(EnvUriSetting setting) {
        MLog.info(TAG, "apply uri setting " + setting);
        UriSettingSetter setter = ServiceLocator.get(UriSettingSetter.class);
        // With no UriSettingSetter registered in ServiceLocator, only the host switch runs.
        if (setter != null) {
            setter.setUriSetting(setting);
        }
        EnvHostSwitcher.switchEnv(setting);
    }

    /**
     * Moves the mobile service core to the environment's appId.
     */
    public void apply(int svcSetting) {
        MLog.info(TAG, "apply svc setting " + svcSetting);
        EntCoreManager.getInstance().registerWithEnv(MobileSvcType.INSTANCE, svcSetting);
    }

    /**
     * Defaults to false until setPlayWhiteList stores a value.
     */
    public boolean isPlayWhiteList() {
        return CommonPref.instance().getBoolean(PrefKeys.IS_PLAY_WHITE_LIST, false);
    }

    public void setPlayWhiteList(boolean playWhiteList) {
        CommonPref.instance().putBoolean(PrefKeys.IS_PLAY_WHITE_LIST, playWhiteList);
    }

    public boolean isRecordWhiteList() {
        return CommonPref.instance().getBoolean(PrefKeys.IS_RECORD_WHITE_LIST, false);
    }

    public void setRecordWhiteList(boolean recordWhiteList) {
        CommonPref.instance().putBoolean(PrefKeys.IS_RECORD_WHITE_LIST, recordWhiteList);
    }

    public boolean isMetaInfoShowSettings() {
        return CommonPref.instance().getBoolean(PrefKeys.PREF_METAINFO_SHOW_SETTINGS, false);
    }

    public void setMetaInfoShowSettings(boolean show) {
        CommonPref.instance().putBoolean(PrefKeys.PREF_METAINFO_SHOW_SETTINGS, show);
    }

    public boolean isPlayBufferShowSettings() {
        return CommonPref.instance().getBoolean(PrefKeys.PREF_PLAYBUFFER_SHOW_SETTINGS, false);
    }
}
