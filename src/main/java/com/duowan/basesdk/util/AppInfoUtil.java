/*
 * Reads the app's version name and code from PackageManager. Every call builds a fresh Info, which
 * reads the package once in its constructor and keeps the values. On failure the defaults stay in
 * place: an empty name and code 0.
 */
package com.duowan.basesdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yy.mobile.util.log.MLog;

/**
 * 应用包信息（版本名、版本号），读取 PackageManager。
 */
public class AppInfoUtil {

    private static final String TAG = "AppInfoUtil";

    private AppInfoUtil() {
    }

    /**
     * Nothing is cached, so each call queries PackageManager again.
     */
    public static Info getAppInfo(Context context) {
        return new Info(context);
    }

    public static Info getInstance(Context context) {
        return getAppInfo(context);
    }

    public static int getVersionCode(Context context) {
        return getAppInfo(context).getVersionCode();
    }

    public static class Info {

        private String versionName = "";

        private int versionCode = 0;

        Info(Context context) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info != null) {
                    // A null versionName becomes an empty string, so getVersion never sees null.
                    versionName = info.versionName == null ? "" : info.versionName;
                    versionCode = info.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // The error is only logged, so the Info still returns "" and 0.
                MLog.error(TAG, e);
            }
        }

        public String getVersionName() {
            return versionName;
        }

        /**
         * The version name without a "-SNAPSHOT" suffix, e.g. "1.5.0".
         */
        public String getVersion() {
            // Cuts at the first "-SNAPSHOT": "1.5.0-SNAPSHOT" gives "1.5.0", and a name without it
            // comes back whole.
            int snapshot = versionName.indexOf("-SNAPSHOT");
            return snapshot >= 0 ? versionName.substring(0, snapshot) : versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}
