/*
 * Callback run after a successful response has been applied to the given config.
 */
package com.duowan.config;

/**
 * 监听某个bssCode的回调
 */
public interface ConfigListener {
    void onConfigLoaded(Config config);
}
