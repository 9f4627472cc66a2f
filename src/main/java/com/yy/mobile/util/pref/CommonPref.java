/*
 * Process-wide preferences store built on YSharedPref. The single instance is created lazily on
 * the first instance() call, using the app context from BasicConfig.
 */
package com.yy.mobile.util.pref;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;

/**
 * 应用公共偏好，存于私有文件 "CommonPref"（与 AppPrefs 同一文件）。
 * 首次调用 instance() 前 BasicConfig 必须已有 app context。
 */
public class CommonPref extends YSharedPref {

    /**
     * volatile so that a thread passing the unlocked null check sees a fully built object.
     */
    private static volatile CommonPref sInstance;

    private CommonPref(Context context) {
        super(context.getSharedPreferences("CommonPref", Context.MODE_PRIVATE));
    }

    public static CommonPref instance() {
        // Double-checked locking: the lock is taken only while sInstance is still null, so later
        // calls read the field without synchronizing.
        if (sInstance == null) {
            synchronized (CommonPref.class) {
                if (sInstance == null) {
                    sInstance = new CommonPref(BasicConfig.getInstance().getAppContext());
                }
            }
        }
        return sInstance;
    }
}
