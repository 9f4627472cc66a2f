/*
 * One shared instance with volatile fields, so a context or log path set on one thread is visible
 * to other threads. The context is null until setContext runs.
 */
package com.yy.pushsvc.util;

import android.content.Context;

/**
 * Process-wide values the push SDK shares: the application context and the log path.
 */
public class AppInfo {

    private static final AppInfo sInstance = new AppInfo();

    private volatile Context mContext;
    private volatile String mLogPath = "";

    public static AppInfo instance() {
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setLogPath(String logPath) {
        mLogPath = logPath;
    }

    public String getLogPath() {
        return mLogPath;
    }
}
