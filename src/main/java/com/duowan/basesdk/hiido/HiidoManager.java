/*
 * Starts the Hiido statistics SDK at most once per process. It passes channel and version through
 * StatisOption, along with a callback that supplies the current uid.
 */
package com.duowan.basesdk.hiido;

import android.content.Context;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.util.AppInfo2;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.OnStatisListener;
import com.yy.hiidostatis.api.StatisOption;
import com.yy.mobile.util.log.MLog;

/**
 * 海度 SDK 的启动：主进程初始化时调用一次，渠道与版本随上报带上，uid 取当前登录账号。
 */
public class HiidoManager {

    private static final String TAG = "HiidoManager";

    /**
     * volatile together with the synchronized init keeps the once-only check correct across
     * threads.
     */
    private static volatile boolean initialized = false;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before the SDK call, so if appStartLaunchWithAppKey throws, later init
        // calls still return early and nothing is retried.
        initialized = true;

        StatisOption option = new StatisOption();
        option.setFrom(AppInfo2.getChannel(context));
        option.setVer(AppInfo2.getVersionName());
        HiidoSDK.instance().appStartLaunchWithAppKey(context, option, new OnStatisListener() {
            @Override
            public long getCurrentUid() {
                // Read on every callback, so reports made after a login or account switch carry
                // the new uid.
                return AccountUtils.getUid();
            }
        });
        MLog.info(TAG, "hiido init, channel=%s", AppInfo2.getChannel(context));
    }
}
