/*
 * Runs startup for the main process. It preloads UI and services on Android 5.0 and later, and
 * starts logging under a name taken from the process name. It installs the page controller, starts
 * analytics and push, and registers the activity tracker's lifecycle callbacks on the application.
 */
package com.duowan.minivideo.process;

import android.content.Context;
import android.os.Build;

import com.duowan.basesdk.core.PlayStyleRepository;
import com.duowan.basesdk.hiido.HiidoManager;
import com.duowan.basesdk.init.PageController;
import com.duowan.baseapi.lifecycle.ActivityTracker;
import com.duowan.baseui.util.ServiceInitializer;
import com.duowan.minivideo.SodaApplication;
import com.duowan.minivideo.preload.PreloadUIManager;
import com.duowan.minivideo.laucher.InitializeManager;
import com.duowan.minivideo.log.LogInitializer;
import com.duowan.push.PushServiceHolder;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

@DontProguardClass
public class MainProcessInit implements ProcessInit {

    @Override
    public void init(Context context, String processName, boolean isFirstLaunch) {
        // UI preloading runs only on API 21 (Lollipop) and above, and older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PreloadUIManager.preload(context);
        }
        // The package name is stripped, and any colon is removed. For example, "app.pkg:upload"
        // becomes "upload", and "app.pkg" becomes "" and therefore "main".
        String pn = processName.replace(context.getPackageName(), "");
        String process = pn == null || "".equals(pn) ? "main" : pn.replace(":", "");
        // Logging is set up before the later MLog calls, so their output goes to this process's
        // log.
        LogInitializer.getInstance().initLogging(context, process);

        PageController.ControllerHolder.setInstance(InitializeManager.INSTANCE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ServiceInitializer.startPreInit();
        }

        MLog.info("SodaLaunch", "Hey Soda, Let's Rock n Roll [version:%s][OS:%s][model:%s]",
                VersionUtil.getLocalVer(context).getOriginalVersion(),
                Build.VERSION.RELEASE,
                Build.MODEL);

        HiidoManager.init(context.getApplicationContext());
        MLog.debug("MainProcessInit", "init():" + isFirstLaunch);
        // Push init is skipped on the first launch, but start runs every time.
        if (!isFirstLaunch) {
            PushServiceHolder.getInstance().getPushService().init(context);
        }
        PushServiceHolder.getInstance().getPushService().start(context);

        ActivityTracker tracker = PlayStyleRepository.get(ActivityTracker.class);
        ((SodaApplication) context).registerActivityLifecycleCallbacks(tracker.getLifecycleCallbacks());

        MLog.info("SodaLaunch", "init: 主进程初始化");
    }
}
