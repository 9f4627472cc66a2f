/*
 * Checks whether each of the two share-target apps is installed by looking up its package name
 * with the package manager.
 */
package com.duowan.minivideo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the share targets of the invite page are installed.
 */
public class InstallUtils {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean isQqInstalled(Context context) {
        return isInstalled(context, QQ_PACKAGE);
    }

    public static boolean isWechatInstalled(Context context) {
        return isInstalled(context, WECHAT_PACKAGE);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // A lookup that finds no package throws NameNotFoundException, which is taken as the
            // not-installed answer; flags 0 asks for no extra info.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
