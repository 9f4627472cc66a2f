/*
 * Reports app and device identity: the distribution channel read from the installed package
 * through PackerNg, the device model, and the package version name. Both channel methods fall back
 * to "official" whenever the channel cannot be read, comes back null, or the build is debuggable.
 */
package com.duowan.basesdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.yy.mobile.config.BasicConfig;

public class AppInfo2 {
    public static String getChannel() {
        String channel = null;

        try {
            // Debuggable builds skip the package read entirely, so they always report "official".
            // Any exception from the read is only logged and leaves channel null, which the
            // fallback below then replaces.
            if (BasicConfig.getInstance().getAppContext() != null && !BasicConfig.getInstance().isDebuggable()) {
                channel = PackerNg.getMarket(BasicConfig.getInstance().getAppContext());
            }
        } catch (Exception e) {
            Log.e("", e.toString());
        }

        if (channel == null) {
            channel = "official";
        }

        return channel;
    }

    public static String getChannel(Context context) {
        String channel = null;

        try {
            // Works like the no-argument form but reads through the caller's context, so a null
            // context also yields "official".
            if (context != null && !BasicConfig.getInstance().isDebuggable()) {
                channel = PackerNg.getMarket(context);
            }
        } catch (Exception e) {
            Log.e("", e.toString());
        }

        if (channel == null) {
            channel = "official";
        }

        return channel;
    }

    /**
     * 得到机型信息
     */
    public static String getDeviceModel() {
        // Trims the model and then replaces each remaining space with an underscore, so " Pixel 7
        // Pro" becomes "Pixel_7_Pro". A null model gives an empty string.
        String result = Build.MODEL;
        if (result != null) {
            result = result.trim();
            return result.replaceAll(" ", "_");
        }

        return "";
    }

    public static String getSysModel() {
        // Unlike getDeviceModel, this returns the raw model, which may be null or contain spaces.
        return Build.MODEL;
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String getVersionName() {
        String versionName = null;
        PackageInfo info = null;

        try {
            // Looks up this app's own package with flags 0. The method returns null if the lookup
            // throws NameNotFoundException or yields no info.
            info = BasicConfig.getInstance().getAppContext().getPackageManager().getPackageInfo(
                            BasicConfig.getInstance().getAppContext().getPackageName(), 0);
            if (info != null) {
                versionName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }
}
