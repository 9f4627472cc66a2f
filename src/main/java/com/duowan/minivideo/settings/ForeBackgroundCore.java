/*
 * Tracks whether the app is in the foreground by watching activity start and stop callbacks and
 * asking the system about the app's own process. It posts ForegroundEvent and Flag(true) on a
 * background-to-foreground change, and Flag(false) on the reverse change. It also keeps a list of
 * activities that have been created and not yet destroyed. The callbacks are built on the first
 * call to getLifecycleCallbacks and only take effect once they are registered with the
 * Application. Both isForeground and the events come from the single inBackground flag.
 */
package com.duowan.minivideo.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;

import com.duowan.baseapi.lifecycle.ActivityTracker;
import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.event.Flag;
import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.camera.localvideo.event.ForegroundEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@DartsRegister(dependent = ActivityTracker.class)
public class ForeBackgroundCore extends ProtocolComponent implements ActivityTracker {

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Starts as true, so the first activity that starts while the process is visible counts as
     * entering the foreground and posts both events.
     */
    private boolean inBackground = true;
    /**
     * Holds references to activities from creation to destruction. getActivities returns this live
     * list, not a copy.
     */
    private List<Activity> activities = new ArrayList<>();

    @Override
    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        // Built once, so every caller gets the same callbacks instance.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    activities.add(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    if (activity == null) {
                        return;
                    }

                    // Fires only on a change of state. Starting more activities while the app is
                    // already in the foreground posts nothing.
                    if (inBackground && !isAppInBackground(activity)) {
                        // APP进入前台
                        inBackground = false;
                        MLog.info("ForeBackgroundCore", "%s onActivityStarted, APP background -> foreground", activity);
                        EventBus.getInstance().post(new ForegroundEvent());
                        EventBus.getInstance().post(new Flag(true));
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // do nothing
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // do nothing
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (activity == null) {
                        return;
                    }

                    // Process state is checked at stop time. When switching between the app's own
                    // activities the process is usually still visible, so no background event
                    // follows.
                    boolean inBg = isAppInBackground(activity);
                    if (!inBackground && inBg) {
                        // APP进入后台
                        MLog.info("ForeBackgroundCore", "%s onActivityStopped, APP foreground -> background", activity);
                        EventBus.getInstance().post(new Flag(false));
                    }
                    // This is set on every stop, not only on a change. A stop while the process is
                    // visible sets inBackground to false without posting the foreground events.
                    inBackground = inBg;
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    // do nothing
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Removal uses equals, so an activity that was never added leaves the list
                    // unchanged.
                    activities.remove(activity);
                }
            };
        }
        return lifecycleCallbacks;
    }

    @Override
    public boolean isForeground() {
        return !inBackground;
    }

    @Override
    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * Finds the running process whose name equals the package name, ignoring case. It counts as
     * background when its importance is neither FOREGROUND nor VISIBLE, or when the keyguard
     * restricts input. For example, importance VISIBLE with the screen locked gives true.
     */
    private boolean isAppInBackground(Activity activity) {
        boolean isInBackground = false;
        try {
            String packageName = activity.getPackageName();
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            // A null ActivityManager, a null process list or no matching process leaves the result
            // false, which counts as foreground.
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null) {
                    for (Iterator iterator = processes.iterator(); iterator.hasNext(); ) {
                        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
                        if (runningAppProcessInfo.processName.equalsIgnoreCase(packageName)) {
                            boolean isW = (runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                                    runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
                            boolean isLocked = km.inKeyguardRestrictedInputMode();
                            isInBackground = isW || isLocked;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and the result stays false. This includes a null
            // KeyguardManager, because the assignment after it never runs.
            MLog.error("ForeBackgroundCore", "isBackgroundRunning error", e);
        }
        return isInBackground;
    }
}
