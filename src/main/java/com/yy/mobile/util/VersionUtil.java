/*
 * Reads this app's versionName and versionCode from PackageManager and parses the versionName into
 * a Ver of major.minor.build plus a snapshot flag. A name that reads successfully is cached in
 * sLocalName, and the parsed Ver is cached in sLocalVer on its first request. getPackageInfo
 * returns null for every failure, so callers fall back to "" or 0 and never see an exception from
 * the package lookup.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yy.mobile.util.log.MLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 版本号工具：把 versionName（如 "1.2.3"、"1.2.3-SNAPSHOT"）解析成 {@link Ver}。
 */
public class VersionUtil {

    private static final String TAG = "VersionUtil";
    private static final String SNAPSHOT = "-SNAPSHOT";
    /**
     * Needs three dot-separated digit groups at the start; anything after them becomes group 4,
     * the suffix that the snapshot check searches.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)(.*)");

    /**
     * Parsed once and kept for the life of the process, even if the name could not be read and
     * every part parsed as 0.
     */
    private static Ver sLocalVer;
    /**
     * A failed read is not cached, so the next call tries PackageManager again.
     */
    private static String sLocalName;

    public static class Ver {
        private int mMajor;
        private int mMinor;
        private int mBuild;
        public boolean isSnapshot;
        /** 原始的 versionName */
        private String mOriginal = "";

        public String getOriginalVersion() {
            return mOriginal;
        }

        /**
         * "x.y.z"，不带 -SNAPSHOT 等后缀
         */
        public String getVersionNameWithoutSnapshot() {
            return mMajor + "." + mMinor + "." + mBuild;
        }

        /**
         * 从包信息重新读取的 versionName
         */
        public String getVersionName(Context context) {
            return getLocalName(context);
        }

        /**
         * 关于页显示用：版本号，快照版加上 versionCode
         */
        public String aboutDisplayName(Context context) {
            String name = getVersionNameWithoutSnapshot();
            if (isSnapshot) {
                // For a snapshot build with versionCode 456 this gives "1.2.3(456)"; a release
                // build shows just "1.2.3".
                name = name + "(" + getVersionCode(context) + ")";
            }
            return name;
        }

        @Override
        public String toString() {
            // Always rebuilds the name with the "-SNAPSHOT" suffix, so a suffix such as
            // "-snapshot-b2" prints as "1.2.3-SNAPSHOT".
            return isSnapshot ? getVersionNameWithoutSnapshot() + SNAPSHOT : getVersionNameWithoutSnapshot();
        }
    }

    /**
     * 解析 "x.y.z..."；不合格式的各位为 0
     */
    private static Ver getVerFromStr(String version) {
        // A null input returns a Ver that is all zeros, with an empty original name and isSnapshot
        // false.
        Ver ver = new Ver();
        if (version == null) {
            return ver;
        }
        ver.mOriginal = version;
        // For example, "1.2.3-snapshot" gives 1, 2, 3 with isSnapshot true, because the suffix is
        // upper-cased before the check. "1.2" doesn't match and leaves every part at 0. A digit
        // group too large for an int makes parseInt throw to the caller.
        Matcher m = VERSION_PATTERN.matcher(version.trim());
        if (m.matches()) {
            ver.mMajor = Integer.parseInt(m.group(1));
            ver.mMinor = Integer.parseInt(m.group(2));
            ver.mBuild = Integer.parseInt(m.group(3));
            ver.isSnapshot = m.group(4) != null && m.group(4).toUpperCase().contains("SNAPSHOT");
        } else {
            MLog.error(TAG, "invalid version name: " + version);
        }
        return ver;
    }

    public static synchronized Ver getLocalVer(Context context) {
        if (sLocalVer == null) {
            // If reading the name fails, getLocalName returns "", which parses to 0.0.0, and that
            // result stays cached.
            sLocalVer = getVerFromStr(getLocalName(context));
        }
        return sLocalVer;
    }

    /**
     * 本应用的 versionName，读取失败返回 ""
     */
    public static synchronized String getLocalName(Context context) {
        if (sLocalName == null) {
            PackageInfo info = getPackageInfo(context);
            if (info == null || info.versionName == null) {
                return "";
            }
            sLocalName = info.versionName;
        }
        return sLocalName;
    }

    /**
     * 本应用的 versionCode，读取失败返回 0
     */
    public static int getVersionCode(Context context) {
        // Not cached: each call asks PackageManager again.
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        // NameNotFoundException is logged with its stack, and any other Throwable only as text.
        // Both lead to null.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            MLog.error(TAG, e);
        } catch (Throwable t) {
            MLog.error(TAG, "getPackageInfo error " + t);
        }
        return null;
    }
}
