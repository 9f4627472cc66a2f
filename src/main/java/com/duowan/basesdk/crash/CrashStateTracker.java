/*
 * Keeps a crash counter in AppPrefs that outlives the process, so a run that ends with no recorded
 * event shows up on the next launch. INIT_EVENT raises uncatch_crash_flag for the new process.
 * Activity callbacks then lower the flag when the app leaves the foreground and raise it on
 * return. The first crash or shutdown event after INIT lowers it through activateSession, and Java
 * and native catches also bump their own counters. HANDLE_CRASH_REPORT_EVENT discounts this
 * process's share, hands the counts to a callback and resets them.
 */
package com.duowan.basesdk.crash;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.duowan.basesdk.prefs.AppPrefs;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 检测程序异常时，程序的整体流程
 */
public class CrashStateTracker {

    /**
     * False from INIT until the first crash or shutdown event; only while it is false do
     * foreground changes move the flag. It starts true, so events before INIT_EVENT change
     * nothing.
     */
    private static boolean sessionActive = true;

    static void onForegroundEntered() {
        incrementUncatchFlag();
    }

    static void onForegroundLeft() {
        decrementUncatchFlag();
    }

    /**
     * currentActivity is the most recently started activity until it stops, so null means
     * background; activityStarted tells whether any activity has started in this process.
     */
    private static Activity currentActivity = null;
    private static boolean activityStarted = false;

    public static final int INIT_EVENT = 1;
    public static final int CATCHED_JAVA_EVENT = 2;
    public static final int CATCHED_N_EVENT = 3;
    public static final int UNCATCHED_O_EVENT = 4;
    public static final int APP_SHUTDOWN_EVENT = 5;
    public static final int HANDLE_CRASH_REPORT_EVENT = 6;

    /**
     * Returns null when data has the wrong type for INIT_EVENT or HANDLE_CRASH_REPORT_EVENT,
     * otherwise true; unknown event codes do nothing and return true.
     */
    public static Object handleEvent(int event, Object data) {
        if (event == INIT_EVENT) {
            if (data instanceof Application) {
                sessionActive = false;
                currentActivity = null;
                activityStarted = false;
                incrementUncatchFlag();

                // Register activity lifecycle callbacks.
                ((Application) data).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityStarted(final Activity activity) {
                        // The first start is skipped because INIT already counted; a later start
                        // after the tracked activity stopped raises the flag again.
                        if (activityStarted && currentActivity == null && !sessionActive) {
                            onForegroundEntered();
                        }
                        currentActivity = activity;
                        activityStarted = true;
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // Only the stop of the most recently started activity counts as leaving
                        // the foreground; stopping another activity does nothing.
                        if (currentActivity == activity) {
                            if (!sessionActive) {
                                onForegroundLeft();
                            }
                            currentActivity = null;
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });

                if (shutdownReceiver == null) {
                    shutdownReceiver = new ShutdownReceiver();
                    IntentFilter shutdownFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
                    ((Application) data).registerReceiver(shutdownReceiver, shutdownFilter);
                }
            } else {
                return null;
            }
        } else if (event == CATCHED_JAVA_EVENT) {
            // Counted only if this call activated the session, so at most one Java catch is
            // recorded per process after INIT.
            if (activateSession()) {
                int javaFlag = AppPrefs.getInstance().getInt("java_catch_crash_flag");
                javaFlag = (javaFlag <= 0 ? 0 : javaFlag) + 1;
                AppPrefs.getInstance().putInt("java_catch_crash_flag", javaFlag);
            }
        } else if (event == CATCHED_N_EVENT) {
            if (activateSession()) {
                int nativeFlag = AppPrefs.getInstance().getInt("native_catch_crash_flag");
                nativeFlag = (nativeFlag <= 0 ? 0 : nativeFlag) + 1;
                AppPrefs.getInstance().putInt("native_catch_crash_flag", nativeFlag);
            }
        } else if (event == UNCATCHED_O_EVENT) {
            // These events only lower the flag and have no counter of their own.
            activateSession();
        } else if (event == APP_SHUTDOWN_EVENT) {
            activateSession();
        } else if (event == HANDLE_CRASH_REPORT_EVENT) {
            if (!(data instanceof ReportCallback)) {
                return null;
            }

            // A flag of 1 or more includes this process's own increment when it is in the
            // foreground or has not started an activity, so one is taken off. Example: an earlier
            // foreground run that ended with no event left 1, and INIT raised it to 2. A report
            // before the first activity then counts 1 and sends skey 1, mema 1. A run that went to
            // the background instead leaves 0, and the report gets 0.
            int value = AppPrefs.getInstance().getInt("uncatch_crash_flag");
            if (value < 1) {
                value = 0;
            } else {
                if (currentActivity != null || !activityStarted) {
                    value = value - 1;
                }
            }

            int nativeFlag = AppPrefs.getInstance().getInt("native_catch_crash_flag");
            nativeFlag = nativeFlag < 0 ? 0 : nativeFlag;

            int javaFlag = AppPrefs.getInstance().getInt("java_catch_crash_flag");
            javaFlag = javaFlag < 0 ? 0 : javaFlag;
            // 发送结果
            Map<String, String> map = new HashMap<String, String>();
            map.put("skey", value > 0 ? "1" : "0"); // skey=1 为未捕获的crash
            // mema carries the adjusted flag, vlen the Java count and mem the native count.
            map.put("mema", value + "");
            map.put("vlen", javaFlag + "");
            map.put("mem", nativeFlag + "");

            // The counters are cleared before the callback runs, so they stay cleared even if the
            // callback throws.
            AppPrefs.getInstance().putInt("native_catch_crash_flag", 0);
            AppPrefs.getInstance().putInt("java_catch_crash_flag", 0);
            // Resets the flag to 1 when in the foreground or before the first activity starts,
            // matching this process's still-open increment.
            AppPrefs.getInstance().putInt("uncatch_crash_flag", (currentActivity != null || !activityStarted) ? 1 : 0);
            ((ReportCallback) data).onCrashReport(map);
        }
        return true;
    }

    /**
     * 激活系统，
     *
     * @return false表示系统本来就处于激活状态(即session active状态)。
     */
    private static boolean activateSession() {
        // Lowers the flag once per session; later calls return false and leave it alone.
        if (!sessionActive) {
            sessionActive = true;
            decrementUncatchFlag();
            return true;
        }
        return false;
    }

    private static ShutdownReceiver shutdownReceiver;

    private static class ShutdownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SHUTDOWN)) {

                MLog.info("ShutdownBroadcastReceiver", "Shut down this system, ShutdownBroadcastReceiver onReceive()");

                // Shutdown takes the same path as a crash event, so the flag is lowered and the
                // next report does not count this run as ending with no event.
                handleEvent(CrashStateTracker.APP_SHUTDOWN_EVENT, null);
            }
        }
    }

    private static void incrementUncatchFlag() {
        int value = AppPrefs.getInstance().getInt("uncatch_crash_flag");
        value = (value <= 0 ? 0 : value) + 1;
        AppPrefs.getInstance().putInt("uncatch_crash_flag", value);
    }

    private static void decrementUncatchFlag() {
        int value = AppPrefs.getInstance().getInt("uncatch_crash_flag");
        // Floors at 0: 0 stays 0 and 3 becomes 2.
        value = value <= 0 ? 0 : value - 1;
        AppPrefs.getInstance().putInt("uncatch_crash_flag", value);
    }

    /**
     * Called synchronously, on the thread that raised HANDLE_CRASH_REPORT_EVENT, with the map
     * built there.
     */
    public interface ReportCallback {
        void onCrashReport(Map<String, String> map);
    }
}
