/*
 * Sets up crash reporting and a process-wide RxJava error handler when the SDK service is
 * initialized. It first reports an init event to the crash state tracker. It then builds a map of
 * diagnostic fields (build number, process name, default locale, version code and version name)
 * and passes it with the application context to the crash helper. Last, it installs the RxJava
 * fallback handler, whose behaviour depends on whether the build is debuggable.
 */
package com.duowan.basesdk.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.duowan.baseapi.service.sdk.ISDKService;
import com.duowan.basesdk.crash.CrashSdkHelper;
import com.duowan.basesdk.crash.CrashStateTracker;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.AppMetaDataUtil;
import com.yy.mobile.util.log.MLog;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SDKServiceImpl implements ISDKService {

    @Override
    public void initialize(Context context) {
        CrashStateTracker.handleEvent(CrashStateTracker.INIT_EVENT, context.getApplicationContext());
        Map<String, String> crashParams = new HashMap<>();
        crashParams.put("<br/>SvnBuildVersion", String.valueOf(AppMetaDataUtil.getSvnBuildVersion(context)));
        crashParams.put("<br/>Process", context.getApplicationInfo().processName);
        crashParams.put("<br/>Locales", String.valueOf(Locale.getDefault()));
        // If the package lookup throws, packageInfo stays null, so both version fields become "-1"
        // and initialization continues instead of failing.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        crashParams.put("<br/>VersionCode", packageInfo != null ? String.valueOf(packageInfo.versionCode) : "-1");
        crashParams.put("<br/>VersionName", packageInfo != null ? String.valueOf(packageInfo.versionName) : "-1");

        CrashSdkHelper.getInstance().init(context.getApplicationContext(), crashParams);

        // This replaces any RxJava global handler installed earlier; RxJava calls it for errors
        // that it cannot deliver to a subscriber.
        RxJavaPlugins.setErrorHandler(throwable -> {
            if(BasicConfig.getInstance().isDebuggable()) {
                // 测试版本直接崩溃提醒开发者
                throw new RuntimeException("RxJava default error handler catches an exception, and rethrows", throwable);
            } else {
                // 正式版本仅打印log
                MLog.error("RxJava", "RxJava default error handler catches exception, log only", throwable);
            }
        });
    }

}
