/*
 * Reads facts about the app and the device from system services and the package manager. Each
 * method wraps its whole lookup in one try block that logs the exception and returns a fixed
 * fallback, so callers get 0, -1 or "" instead of an error. This covers a SecurityException when a
 * permission is missing and a NullPointerException from a null context or missing meta-data.
 */
package com.yy.pushsvc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.List;

public class AppPackageUtil {

    /**
     * 1 when a service of that class runs in the package, 0 when none does or on error.
     */
    public static int isSvcRunning(Context context, String packageName, String serviceClassName) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service, so the limit cuts none off.
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            if (services != null) {
                for (ActivityManager.RunningServiceInfo info : services) {
                    // Both the package and the class must match, so a service class with the same
                    // name in another app does not count.
                    if (info.service != null && packageName.equals(info.service.getPackageName())
                            && serviceClassName.equals(info.service.getClassName())) {
                        return 1;
                    }
                }
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.isSvcRunning error: " + StringUtil.exception2String(e));
        }
        return 0;
    }

    /**
     * The pid of the process running that service class, or -1 when it isn't running, the
     * context is null or the lookup fails.
     */
    public static int getServicePID(Context context, String serviceClassName) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            if (services != null) {
                for (ActivityManager.RunningServiceInfo info : services) {
                    // Only the class name is compared, so the first listed service with that class
                    // name, in any package, supplies the pid.
                    if (info.service != null && serviceClassName.equals(info.service.getClassName())) {
                        return info.pid;
                    }
                }
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getServicePID error: " + StringUtil.exception2String(e));
        }
        return -1;
    }

    /**
     * The "appKey" meta-data of the application, 0 when missing or on error.
     */
    public static int getAppKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data, which ends in the catch
            // and returns 0. getInt also gives 0 for a missing key or a value that is not an int.
            return appInfo.metaData.getInt("appKey");
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getAppKey error: " + StringUtil.exception2String(e));
        }
        return 0;
    }

    /**
     * The importance of this app's process (ActivityManager.RunningAppProcessInfo), 0 when it
     * isn't listed or on error.
     */
    public static int getAppRunningStatus(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // Matches the process whose name equals the package name, which is the app's
                    // default process. Processes with another name are not found.
                    if (context.getPackageName().equals(info.processName)) {
                        return info.importance;
                    }
                }
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getAppRunningStatus error: " + StringUtil.exception2String(e));
        }
        return 0;
    }

    /**
     * The Wi-Fi MAC address as the system reports it, "" when unavailable.
     */
    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            // A null address from the system becomes "", so callers need no null check.
            return mac == null ? "" : mac;
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getMac error: " + StringUtil.exception2String(e));
        }
        return "";
    }

    /**
     * The device id from the telephony service, "" when unavailable or not permitted.
     */
    public static String getDeviceIDFromMobile(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission, getDeviceId throws a SecurityException, which is
            // caught below and turned into "".
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getDeviceIDFromMobile error: " + StringUtil.exception2String(e));
        }
        return "";
    }
}
