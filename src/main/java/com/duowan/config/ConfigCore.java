package com.duowan.config;

import com.duowan.baseapi.common.BaseObserver;

/**
 * 提供给用户的和统一配置服务交互的主要类
 *
 */

public interface ConfigCore extends BaseObserver{
    /**
     * 为一个bssCode创建一个<code>Config</code>，设置回调
     */
    <T extends Config> T getOrCreateConfig(Class<T> configClass);

    <T extends Config> T getConfig(Class<T> configClass);

    /**
     * 获取一个bssCode的配置
     */
    void requestConfig(Config config);
}
