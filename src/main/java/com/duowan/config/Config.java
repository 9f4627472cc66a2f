/*
 * Contract between ConfigImpl and one feature config. It covers the bssCode used to group the
 * config, the request message and retry policy that ConfigProcessor sends, the sink for server
 * data, and the listeners notified after each successful response. Extending PrepareListener lets
 * the core hand over its store.
 */
package com.duowan.config;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.config.cache.PrepareListener;
import com.garvato.core.ent.RetryPolicy2;

import java.util.List;
import java.util.Map;

/**
 * 对应<code>BssCode</code>的一系列配置
 *
 */
public interface Config extends PrepareListener{
    String getBssCode();

    void applyConfigData(Map<String, String> configData, Map<String, String> deletedData);

    // 如果使用ConfigCore发送请求，但是不在ConfigCore的回调函数中处理，可以添加监听器来处理回调
    List<ConfigListener> getListeners();

    RangedProtocolMessage getRequest();

    RetryPolicy2 getEntService();

    /**
     * 配置数据回传到业务的回调
     */
    interface ConfigCallback {
        void applyConfigData(Map<String, String> configData, Map<String, String> deleteData);
    }
}
