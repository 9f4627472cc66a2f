// Stand-in for the closed YY crash report SDK (com.yy.sdk.crashreport): nothing is collected or uploaded; crashes go to the default handler.
package com.yy.sdk.crashreport;

import android.content.Context;

import java.util.Map;

public class CrashReport {

    /**
     * Told about each crash the SDK reports; this stand-in reports none.
     */
    public interface CrashCallback {
        void crashCallback(String message, boolean isNative, String stackTrace);
    }

    private CrashReport() {
    }

    public static void init(Context context, String appId, String channel) {
        Log.i("CrashReport", "crash report not available; init ignored");
    }

    public static void setUserLogList(String... logPaths) {
    }

    public static void startANRDetecting(Context context) {
    }

    public static void setExtInfo(Map<String, String> extInfo) {
    }
}
