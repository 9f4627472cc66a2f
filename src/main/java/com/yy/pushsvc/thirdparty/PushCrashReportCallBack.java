package com.yy.pushsvc.thirdparty;

import com.yy.pushsvc.PushFileHelper;
import com.yy.pushsvc.util.PushLog;
import com.yy.sdk.crashreport.CrashReport;

/**
 * Crash hook that logs every reported crash and records its time for the push service.
 */
public class PushCrashReportCallBack implements CrashReport.CrashCallback {
    @Override
    public void crashCallback(String message, boolean isNative, String stackTrace) {
        PushLog.inst().log("PushCrashReportCallBack error " + message + " - " + isNative + " - " + stackTrace);
        // Records the crash time, tagged "native" for native crashes and "java" for all others.
        PushFileHelper.instance().setCrashTimeToCrashInfo(isNative?"native":"java");
    }
}
