/*
 * Base Config that feature configs extend by supplying a ConfigCallback. It lazily builds one
 * request message describing the app, OS, channel, network and device, and lazily creates one
 * RetryPolicy, and both are reused on every send. Server data is forwarded to the subclass
 * callback. Listeners added here are returned by getListeners so that ConfigImpl can notify them.
 */
package com.duowan.config;

import android.os.Build;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.config.cache.Preparable;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.AppMetaDataUtil;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Int64;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.RetryPolicy2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *将bssCode和回调集合封装在一起
 *
 */
public abstract class BaseConfig implements Config {
    /**
     * Copy-on-write, so adding a listener while ConfigImpl iterates this list during dispatch does
     * not disturb that iteration.
     */
    private List<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    private ConfigProtocol.ConfigRequestMsg request;
    private RetryPolicy2 entService;
    private Preparable bssCode;

    /**
     * Must not return null: applyConfigData throws IllegalStateException when it does.
     */
    public abstract ConfigCallback getCallback();

    /**
     * 请求配置时使用的bssCode
     */
    public final String getBssCode() {
        // Final, so every subclass reports the same code. ConfigImpl files configs by this value,
        // so all subclasses share one list and each receives every successful response for it.
        return "soda";
    }

    /**
     * 如果使用BaseConfig默认的相关方法,复写此方法可以添加一些额外的信息在请求配置里
     *
     * @return 额外的信息
     */
    public Map<String, String> getExtraParams() {
        return null;
    }

    @Override
    public void applyConfigData(Map<String, String> configs, Map<String, String> deletes) {
        if (getCallback() == null) {
            throw new IllegalStateException("Config.getData must not return null!");
        }
        getCallback().applyConfigData(configs, deletes);
    }

    public void addListener(ConfigListener configListener) {
        listeners.add(configListener);
    }

    @Override
    public List<ConfigListener> getListeners() {
        return listeners;
    }

    @Override
    public RangedProtocolMessage getRequest() {
        // Built on the first call and cached, so app version, network name and operator keep the
        // values they had at that moment.
        if (request == null) {
            request = buildRequest();
        }
        MLog.info("BaseConfig","mRequest = "+request);
        return request;
    }

    @Override
    public RetryPolicy2 getEntService() {
        if (entService == null) {
            entService = new RetryPolicy();
        }
        return entService;
    }

    @Override
    public void onPrepared(Preparable cache) {
        this.bssCode = cache;
    }

    private ConfigProtocol.ConfigRequestMsg buildRequest() {
        ConfigProtocol.ConfigRequestMsg request = new ConfigProtocol.ConfigRequestMsg();
        request.bssCode = getBssCode();
        request.bssVersion = new Int64(0);
        request.bssMode = "all";
        request.appVersion = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
        request.platform = "android";
        request.osVersion = Build.VERSION.RELEASE;
        request.channelId = AppMetaDataUtil.getChannelID(BasicConfig.getInstance().getAppContext());
        request.networkName = NetworkUtils.getNetworkName(BasicConfig.getInstance().getAppContext());
        request.operator = NetworkUtils.getOperator(BasicConfig.getInstance().getAppContext());
        request.deviceModel = Build.MODEL;
        // A null or empty map leaves extendInfo as the empty map the message starts with.
        if (getExtraParams() != null && getExtraParams().size() > 0) {
            request.extendInfo.putAll(getExtraParams());
        }
        return request;
    }
}
