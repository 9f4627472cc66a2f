/*
 * Reads values from the application's manifest meta-data through PackageManager. Each public
 * getter fetches the Bundle afresh via getMetaData and falls back to a default when the context is
 * null, the lookup throws, or the key is missing.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.yy.mobile.util.log.MLog;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class AppMetaDataUtil {

    private static final String TAG = "AppMetaDataUtil";

    /**
     * meta-data "SvnBuildVersion"，没有时为 0
     */
    public static int getSvnBuildVersion(Context context) {
        Bundle metaData = getMetaData(context);
        // getInt returns the 0 default both when the key is absent and when it holds a non-int
        // value.
        return metaData == null ? 0 : metaData.getInt("SvnBuildVersion", 0);
    }

    /**
     * meta-data "ChannelID"，没有时为 ""
     */
    public static String getChannelID(Context context) {
        Bundle metaData = getMetaData(context);
        // get() is used rather than getString so that a numeric value, which the Bundle stores as
        // a number, still comes back as text through String.valueOf.
        Object value = metaData == null ? null : metaData.get("ChannelID");
        return value == null ? "" : String.valueOf(value);
    }

    private static Bundle getMetaData(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Throwable t) {
            MLog.error(TAG, "read meta-data error " + t);
        }
        return null;
    }
}
