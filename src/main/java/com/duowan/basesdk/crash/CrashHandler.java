/*
 * Becomes the process-wide uncaught exception handler as soon as it is constructed, and keeps the
 * earlier one to chain to. On a crash it reports CATCHED_JAVA_EVENT to CrashStateTracker and
 * writes a time-stamped stack trace to uncaught_exception.txt under the MLog path. It then flushes
 * MLog and pauses, arms an alarm that opens the launcher activity, hands off and ends the process.
 */
package com.duowan.basesdk.crash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.duowan.basesdk.util.DeviceUtil2;
import com.duowan.basesdk.util.FileUtil2;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

/**
 * Crash handler that records the crash, schedules a relaunch, passes it to the handler that was
 * installed before it (which normally ends the process), then kills the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * The caller must read the existing default handler before this runs, because afterwards the
	 * default is this object.
	 */
	public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
		this.defaultHandler = defaultHandler;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Only an Exception here is caught and logged, so the alarm, hand-off and kill below still
		// run after a failed record or sleep.
		try {
			CrashStateTracker.handleEvent(CrashStateTracker.CATCHED_JAVA_EVENT, ex);
			saveCrashLog(getStackTraceString(ex), ex);

			MLog.flush();
			// After the flush, pauses 1.5 s in debuggable builds and 1 s otherwise, before the
			// process is ended.
			if (BasicConfig.getInstance().isDebuggable()) {
				Thread.sleep(1500);
			} else {
				Thread.sleep(1000);
			}
		} catch (Exception e) {
			MLog.error(this, ex);
		}

        restartApp();

		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}

        // Ends the process even if the previous handler returns instead of terminating.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
        System.gc();
	}

    private void restartApp(){
        final Context ctx = BasicConfig.getInstance().getAppContext();
        // An explicit target with NEW_TASK plus CLEAR_TASK, so the activity starts a fresh task
        // with any old one cleared; FLAG_ONE_SHOT below lets the pending intent be used only once.
        Intent LaunchIntent = new Intent();
        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LaunchIntent.setClassName(ctx.getPackageName(),
                "com.duowan.minivideo.InstallMultiDexActivity");
        LaunchIntent.setAction("android.intent.action.MAIN");
        LaunchIntent.addCategory("android.intent.category.LAUNCHER");

        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent restartIntent = PendingIntent.getActivity(ctx.getApplicationContext(), 0, LaunchIntent, PendingIntent.FLAG_ONE_SHOT);
        // The alarm time is "now", so it is due as soon as it is set. It is scheduled before the
        // crash is passed on and the process is killed, so that it outlives this process.
        am.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent);
    }

	public String getStackTraceString(Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		// A null throwable gives an empty string; otherwise the full printed trace, causes
		// included, is returned trimmed at both ends.
		if (throwable != null) {
			throwable.printStackTrace(pw);
		}
		String s = sw.toString();
		pw.close();
		return s.trim();
	}

	private void saveCrashLog(String error, Throwable throwable) {
        // If formatting the time fails, the entry is still written, with an empty date.
        String date = "";
        try {
            Calendar todaysDate = Calendar.getInstance();
            todaysDate.setTimeInMillis(System.currentTimeMillis());
            date = DeviceUtil2.getDateFormat("yyyy-MM-dd kk:mm:ss.SSS").format(todaysDate.getTime());
        } catch (Throwable t) {
            MLog.error(this, error);
        }
		try {
            if (date == null) {
                date = "";
            }
            MLog.error(this, error);
            File logFile = new File(MLog.getLogPath(), "uncaught_exception.txt");
            // Above 2 * 1024 * 1024 = 2,097,152 bytes the file is deleted first, so the new entry
            // begins a fresh file.
            if (logFile.exists() && logFile.length() > 1024 * 1024 * 2) {
                // >2M
                try {
                    logFile.delete();
                    logFile = new File(MLog.getLogPath(), "uncaught_exception.txt");
                } catch (Exception ex) {
                    MLog.error("CrashHandler", " delete" + ex.toString());
                }
            }
            // Each entry is two newlines, then the date, a space and the trace.
            FileUtil2.writeBytes(logFile, ("\n\n" + date + " " + error).getBytes(), true, true);
		} catch (Exception e) {
			MLog.error(this, e);
		}
	}
}
