/*
 * A stateless facade: each call reads BasicConfig at that moment, so it returns what BasicConfig
 * holds then, not a copy taken earlier.
 */
package com.yy.mobile.config;

import android.content.Context;

/**
 * 应用配置，取值来自 {@link BasicConfig}
 */
public class AppConfig {

    private static final AppConfig sInstance = new AppConfig();

    public static AppConfig getInstance() {
        return sInstance;
    }

    public boolean isDebuggable() {
        return BasicConfig.getInstance().isDebuggable();
    }

    public Context getAppContext() {
        return BasicConfig.getInstance().getAppContext();
    }
}
