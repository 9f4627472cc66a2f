/*
 * Sets up each app process before any component runs. attachBaseContext installs MultiDex on
 * pre-Lollipop devices, except in the ":installMultiDex" process; in the main process it records
 * the install per versionCode in shared preferences and shows a separate activity during the first
 * install. It also registers lifecycle callbacks that count started activities and post a Flag on
 * MessageBus when the app enters the foreground or background. onCreate registers the Darts
 * factories, BasicConfig directories and common HTTP headers, then maps the current process name
 * to a ProcessInit class and creates that class by reflection.
 */
package com.duowan.minivideo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.duowan.baseapi.event.Flag;
import com.duowan.basesdk.MessageBus;
import com.duowan.basesdk.init.PageController.ControllerHolder;
import com.duowan.minivideo.process.ProcessInit;
import com.yy.android.sniper.annotation.sneak.DartsInitialize;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.android.sniper.apt.darts.basesdk$$$DartsFactory$$$897873467d87f50a090d18956e1e24f6;
import com.yy.android.sniper.apt.darts.config$$$DartsFactory$$$dab1be521ac924f33bdbf8b31fd39b14;
import com.yy.android.sniper.apt.darts.jswebview$$$DartsFactory$$$9ffecacaf9856573b201d0c24239b376;
import com.yy.android.sniper.apt.darts.location$$$DartsFactory$$$ef0d1a5063b79a652de835ccc1775fe1;
import com.yy.android.sniper.apt.darts.main$$$DartsFactory$$$49c4f4f961a2bdf4be3efe167acd7ea3;
import com.yy.android.sniper.apt.darts.share$$$DartsFactory$$$53e66c6037e4bd1850c6f84fe10e1ff0;
import com.yy.android.sniper.apt.darts.yyprotocol$$$DartsFactory$$$e4c9fb164419ea34265db58675474e16;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.BaseNetwork;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.List;

public class SodaApplication extends Application {

    /**
     * Keys are full process names (the package name, optionally followed by ":upload" or
     * ":channel"), and values are fully qualified ProcessInit class names. The map is filled in
     * onCreate before initProcess reads it.
     */
    private HashMap<String, String> processInitMap = new HashMap<>();
    private ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Cache for getCurrentProcessName. null means no lookup has happened yet; "" means a lookup
     * ran and found no process with this pid, and that result stays cached too.
     */
    private String processName;
    /**
     * Number of activities that have been started but not yet stopped. Changes from 0 to 1 and
     * from 1 to 0 mark the foreground and background transitions.
     */
    private int startedActivityCount;

    @Override
    protected void attachBaseContext(Context base) {
        Log.d("SodaApplication", "attachBaseContext()");
        super.attachBaseContext(base);

        // A process whose name contains ":installMultiDex" returns here, so it neither installs
        // MultiDex nor registers lifecycle callbacks. The local variable shadows the field, which
        // getCurrentProcessName fills as it runs.
        String processName = getCurrentProcessName();
        if (processName.contains(":installMultiDex")) {
            return;
        }
        // Below API 21 the secondary dex files need an explicit install. Only the main process
        // goes through the preference bookkeeping and the progress activity; other processes
        // install directly on this thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (isMainProcess()) {
                installMultiDex(base);
            } else {
                MultiDex.install(this);
            }
        }
        registerLifecycleCallbacks();
    }

    /**
     * If the preference flag for the current versionCode is set, this installs synchronously and
     * refreshes the flag. Otherwise it clears the preference file, opens InstallMultiDexActivity2
     * and runs MultiDex.install on a worker thread. Joining that thread blocks attachBaseContext
     * until the install and the flag write have finished.
     */
    private void installMultiDex(final Context base) {
        // Lolipop and up will automatically do this, for earler version is needed.
        boolean multiDexInstalled = isMultiDexInstalled(base);
        if (multiDexInstalled) {
            MultiDex.install(SodaApplication.this);
            saveMultiDexVersion(base);
        } else {
            // clear() removes every key in the file, so "multiDex_" flags left by earlier
            // versionCodes are dropped before the new one is written.
            SharedPreferences spEntry = getSharedPreferences("SodaApplication", Context.MODE_MULTI_PROCESS);
            spEntry.edit().clear().commit();
            Intent intent = new Intent(this, InstallMultiDexActivity2.class);
            // The activity is started from the base Context rather than from an Activity, and
            // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            base.startActivity(intent);

            Thread installMultiDexThread = new Thread("MultiDex.Main.install") {
                @Override
                public void run() {
                    MultiDex.install(SodaApplication.this);
                    saveMultiDexVersion(base);
                }
            };
            installMultiDexThread.start();
            try {
                // If the join is interrupted, the error is logged and attachBaseContext goes on,
                // even if the worker thread has not finished installing.
                installMultiDexThread.join();
            } catch (InterruptedException e) {
                MLog.error("SodaApplication", e);
            }
        }
    }

    /**
     * Writes the key "multiDex_" plus versionCode with value 1; for example, versionCode 120 gives
     * "multiDex_120". commit() writes synchronously. Any exception is printed and swallowed, so
     * the flag stays unset and the next start takes the slow install path again.
     */
    private void saveMultiDexVersion(Context base) {
        try {
            PackageInfo pInfo = base.getPackageManager().getPackageInfo(base.getPackageName(), PackageManager.GET_PERMISSIONS);
            SharedPreferences spEntry = getSharedPreferences("SodaApplication", Context.MODE_MULTI_PROCESS);
            spEntry.edit().putInt("multiDex_" + pInfo.versionCode, 1).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same key that saveMultiDexVersion writes. A missing key or any exception yields
     * false, which sends installMultiDex down the path with the activity and worker thread.
     */
    private boolean isMultiDexInstalled(Context base) {
        try {
            PackageInfo pInfo = base.getPackageManager().getPackageInfo(base.getPackageName(), PackageManager.GET_PERMISSIONS);
            SharedPreferences spEntry = getSharedPreferences("SodaApplication", Context.MODE_MULTI_PROCESS);
            return spEntry.getInt("multiDex_" + pInfo.versionCode, 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true only when the process name equals the package name exactly. A name such as
     * package + ":upload", or "" from a failed lookup, returns false.
     */
    private boolean isMainProcess() {
        String packageName = this.getPackageName();
        String processName = this.getCurrentProcessName();

        if (packageName.equals(processName)) {
            return true;
        }

        return false;
    }

    /**
     * Scans the running app processes for the entry whose pid matches this process and caches its
     * name in the field. Because "" is cached as well, a failed lookup is not retried later.
     */
    public String getCurrentProcessName() {
        if (processName != null) {
            return processName;
        }
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        this.processName = processName;

        return processName;
    }

    @Override
    @DartsInitialize
    public void onCreate() {
        // The seven generated factories are registered with DartsApi at the very start of
        // onCreate, ahead of super.onCreate and every other setup step below.
        DartsApi.init(new DartsFactory[]{
                new config$$$DartsFactory$$$dab1be521ac924f33bdbf8b31fd39b14(),
                new yyprotocol$$$DartsFactory$$$e4c9fb164419ea34265db58675474e16(),
                new main$$$DartsFactory$$$49c4f4f961a2bdf4be3efe167acd7ea3(),
                new share$$$DartsFactory$$$53e66c6037e4bd1850c6f84fe10e1ff0(),
                new location$$$DartsFactory$$$ef0d1a5063b79a652de835ccc1775fe1(),
                new basesdk$$$DartsFactory$$$897873467d87f50a090d18956e1e24f6(),
                new jswebview$$$DartsFactory$$$9ffecacaf9856573b201d0c24239b376(),
        });

        Log.d("SodaApplication", "onCreate()");
        super.onCreate();

        // BasicConfig is given the app context and the directories under "soda" before
        // initHttpHeaders and the per-process init run.
        BasicConfig.getInstance().setAppContext(this);
        BasicConfig.getInstance().setLogDir("soda/logs");
        BasicConfig.getInstance().setConfigDir("soda/config");
        BasicConfig.getInstance().setRootDir("soda");
        BasicConfig.getInstance().setUpdateDir("soda/YYUpdate");
        initHttpHeaders();

        // Only these three process names have an init class. For package p, process "p:upload"
        // gets UploadProcessInit, and any other process name finds no entry and is left
        // uninitialised by initProcess.
        String pkg = this.getPackageName();
        processInitMap.put(pkg, "com.duowan.minivideo.process.MainProcessInit");
        processInitMap.put(pkg + ":upload", "com.duowan.minivideo.process.UploadProcessInit");
        processInitMap.put(pkg + ":channel", "com.duowan.minivideo.process.ChannelProcessInit");

        // launcher is true only in the main process when the front task was opened on one of the
        // three entry activities. Secondary processes always pass false.
        if (isMainProcess() && shouldLaunchActivity()) {
            initProcess(true);
        } else {
            initProcess(false);
        }
    }

    /**
     * Looks at the most recent task through getRunningTasks(1). It returns true only when the top
     * and base activities are the same one of SchemeLaunchActivity, InstallMultiDexActivity or
     * SplashActivity: top=Splash with base=Splash gives true, while top=Main with base=Splash
     * gives false. A null manager, an empty list, null fields or a SecurityException all give
     * false.
     */
    private boolean shouldLaunchActivity() {
        Log.d("SodaApplication", "checkIfLaunchActivityOrNot()");
        boolean launchActivity = false;
        ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        if (manager == null) {
            return launchActivity;
        }

        try {
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            if (tasks == null || tasks.size() <= 0) {
                return launchActivity;
            }
            ActivityManager.RunningTaskInfo task = tasks.get(0);
            if (task == null || task.topActivity == null || task.baseActivity == null) {
                return launchActivity;
            }

            String topActivityName = task.topActivity.getClassName();
            String baseActivityName = task.baseActivity.getClassName();
            Log.d("SodaApplication", "checkIfLaunchActivityOrNot():" + topActivityName + ", " + baseActivityName);
            if ("com.duowan.minivideo.SchemeLaunchActivity".equals(topActivityName) &&
                    "com.duowan.minivideo.SchemeLaunchActivity".equals(baseActivityName)) {
                launchActivity = true;
            } else if ("com.duowan.minivideo.InstallMultiDexActivity".equals(topActivityName) &&
                    "com.duowan.minivideo.InstallMultiDexActivity".equals(baseActivityName)) {
                launchActivity = true;
            } else if ("com.duowan.minivideo.SplashActivity".equals(topActivityName) &&
                    "com.duowan.minivideo.SplashActivity".equals(baseActivityName)) {
                launchActivity = true;
            }
        } catch (SecurityException e) {
            MLog.error("SodaApplication", e);
        }
        return launchActivity;
    }

    /**
     * Of these callbacks, only onActivityStarted and onActivityStopped do more than log: they
     * maintain startedActivityCount.
     */
    private void registerLifecycleCallbacks() {
        lifecycleCallbacks = new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MLog.debug("SodaApplication", "onActivityCreated():" + activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: A starts (count 1, Flag(true) posted), B starts (2), A stops (1), B
                // stops (0, Flag(false) posted). When switching between activities, the new one
                // starts before the old one stops, so the count stays at 1 or more and no flag is
                // posted.
                startedActivityCount++;
                MLog.debug("SodaApplication", "onActivityStarted():" + startedActivityCount + ", " + activity);
                if (startedActivityCount == 1) {
                    //从后台到前台
                    MLog.debug("SodaApplication", "app从后台到前台" + startedActivityCount);
                    MessageBus.getInstance().post(new Flag(true));
                }

            }

            @Override
            public void onActivityResumed(Activity activity) {
                MLog.debug("SodaApplication", "onActivityResumed():" + activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                MLog.debug("SodaApplication", "onActivityPaused():" + activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                MLog.debug("SodaApplication", "onActivityStopped():" + startedActivityCount + ", " + activity);
                if (startedActivityCount == 0) {
                    //从前台到后台
                    MLog.debug("SodaApplication", "app从前台到后台" + startedActivityCount);
                    MessageBus.getInstance().post(new Flag(false));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                MLog.debug("SodaApplication", "onActivitySaveInstanceState():" + activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                MLog.debug("SodaApplication", "onActivityDestroyed():" + activity);
            }
        };
        this.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void onTerminate() {
        Log.d("SodaApplication", "onTerminate()");
        super.onTerminate();
        ControllerHolder.getInstance().onDestroy();
        // lifecycleCallbacks is null in the ":installMultiDex" process, where attachBaseContext
        // returned before registering them.
        if (lifecycleCallbacks != null) {
            this.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Looks up the init class for the current process name; a null or empty entry means no init
     * runs. The class is created through its no-argument constructor. A missing class, an access
     * error or an instantiation error is logged and init is skipped, while launcher is passed on
     * to ProcessInit.init unchanged.
     */
    private void initProcess(boolean launcher) {
        String processName = this.getCurrentProcessName();
        Log.d("SodaApplication", "processName = " + processName + ", launcher = " + launcher);
        final String initClassName = processInitMap.get(processName);
        if (initClassName == null || "".equals(initClassName)) {
            return;
        }


        ProcessInit processInit = null;
        try {
            processInit = (ProcessInit) Class.forName(initClassName).newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            MLog.error("SodaApplication", e);
        }
        if (processInit != null) {
            processInit.init(this, processName, launcher);
        }

    }

    /**
     * Builds the headers passed to BaseNetwork.setCommonHeaders. stype becomes the string "1", and
     * the same version string is used both for "version" and inside User-Agent. For release 9,
     * version 1.2.0 and model X1, the User-Agent is "Platform/Android9 APP/yym115and1.2.0 Model/X1
     * Browser/None".
     */
    private void initHttpHeaders() {
        final HashMap<String, String> headers = new HashMap<>();
        VersionUtil.Ver ver = VersionUtil.getLocalVer(SodaApplication.this);
        headers.put("compAppid", "yym115and");
        headers.put("stype", String.valueOf(0x1));
        headers.put("version", ver.getVersionNameWithoutSnapshot());
        headers.put("User-Agent", "Platform/Android" + Build.VERSION.RELEASE + " APP/yym115and" + ver.getVersionNameWithoutSnapshot() + " Model/" + Build.MODEL + " Browser/None");
        BaseNetwork.setCommonHeaders(headers);
    }
}
