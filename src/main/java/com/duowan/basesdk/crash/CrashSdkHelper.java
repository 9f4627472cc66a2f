/*
 * Lazily built singleton that sets up crash reporting in one call. init installs CrashHandler
 * chained to the prior default handler and starts CrashReport. It then gives CrashReport the log
 * files to attach, starts ANR detection, passes on the caller's extra info and registers a
 * listener. The attached current log is MLog's active file, or a time-stamped name in the log
 * directory while MLog has none. The listener keeps that entry in step whenever LogManager
 * switches files.
 */
package com.duowan.basesdk.crash;

import android.content.Context;

import com.duowan.basesdk.util.AppInfo2;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.LogCurrentWritingPath;
import com.yy.mobile.util.log.LogManager;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.sdk.crashreport.CrashReport;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

public class CrashSdkHelper {

    private static CrashSdkHelper instance;

    /**
     * Synchronized, so racing first calls still create only one instance.
     */
    public static synchronized CrashSdkHelper getInstance() {
        if (null == instance) {
            instance = new CrashSdkHelper();
        }
        return instance;
    }

    private CrashSdkHelper() {
    }

    /**
     * Every step sits in one try block that catches Throwable. A failure is logged, the steps
     * after it are skipped, and nothing reaches the caller.
     */
    public void init(Context context, Map<String, String> extraInfo) {
        try {
            new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());

            CrashReport.init(context, "YOUR_CRASHREPORT_APP_ID", AppInfo2.getChannel());

            String logDir = BasicConfig.getInstance().getLogDir().getAbsolutePath();

            // Falls back to a time-stamped name in the log directory when there are no output
            // paths or the current file name is blank.
            String currentLog = null;
            MLog.LogOutputPaths paths = MLog.getLogOutputPaths();
            if (null != paths) {
                currentLog = paths.currentLogFile;
            }
            if (BlankUtil.isBlank(currentLog)) {
                MLog.info("CrashSdkHelper", "current Log is not ready!");
                // logs.txt is used only when building the time-stamped name throws.
                String logFileName = "logs.txt";
                try {
                    logFileName = createLogFileName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                currentLog = logDir + File.separator + logFileName;
            }
            String mediaSdkLog = logDir + File.separator + "sdklog" + File.separator + "mediaSdk-trans.txt";
            String playercore = logDir + File.separator + "sdklog" + File.separator + "playercore.txt";
            // Four files: the current log, uncaught_exception.txt in the config log directory, and
            // the media SDK and player logs under its sdklog folder.
            CrashReport.setUserLogList(currentLog,
                    logDir + File.separator + "uncaught_exception.txt",
                    mediaSdkLog,
                    playercore);
            CrashReport.startANRDetecting(context);

            MLog.info("CrashSdkHelper", "CrashReport setUserLogList:" + currentLog + " logDir:" + logDir + " sdkLogPath:" + mediaSdkLog);
            // A null map leaves CrashReport's extra info unset here.
            if (null != extraInfo) {
                CrashReport.setExtInfo(extraInfo);
            }

            registerLogPathListener();
        } catch (Throwable t) {
            MLog.error("CrashSdkHelper", t);
        }
    }

    /**
     * Gives <logIdentifier>_YYYY_MM_DD_HH_mm.txt in local time, with each field after the year
     * padded to two digits. Calendar months start at 0, so month index 2 is written as _03; minute
     * 7 becomes _07 and minute 45 stays _45.
     */
    private static String createLogFileName() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month++;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        StringBuffer sb = new StringBuffer(MLog.getOptions().logIdentifier + "_" + year);
        if (month > 9) {
            sb.append("_").append(month);
        } else {
            sb.append("_0").append(month);
        }
        if (day > 9) {
            sb.append("_").append(day);
        } else {
            sb.append("_0").append(day);
        }
        if (hour > 9) {
            sb.append("_").append(hour);
        } else {
            sb.append("_0").append(hour);
        }
        if (minute > 9) {
            sb.append("_").append(minute);
        } else {
            sb.append("_0").append(minute);
        }
        sb.append(".txt");

        return sb.toString();
    }

    /**
     * On each path change the list is rebuilt from three files: the new path,
     * uncaught_exception.txt and the media SDK log. The log directory is read again each time. A
     * Throwable while setting the listener is only logged.
     */
    public void registerLogPathListener() {
        try {
            LogManager.getInstance().setPathListener(new LogCurrentWritingPath() {
                @Override
                public void updateCurrentLogPath(String path) {
                    MLog.info(this, "log path:" + path);
                    String logDir = BasicConfig.getInstance().getLogDir().getAbsolutePath();
                    String mediaSdkLog = logDir + File.separator + "sdklog" + File.separator + "mediaSdk-trans.txt";
                    CrashReport.setUserLogList(path,
                            logDir + File.separator + "uncaught_exception.txt",
                            mediaSdkLog);
                }
            });
        } catch (Throwable t) {
            MLog.error("CrashSdkHelper", t);
        }
    }
}
