/*
 * One shared instance holds a directory, the yypush folder under the app's files dir, which init
 * sets. The path and crash-record methods build their files inside it. init must come first:
 * before it, setCrashTimeToCrashInfo returns without writing.
 */
package com.yy.pushsvc;

import android.content.Context;

import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.io.File;
import java.io.FileWriter;

/**
 * Files the push SDK keeps in the app's files dir: the log-path config and the crash record.
 */
public class PushFileHelper {

    private static final PushFileHelper sInstance = new PushFileHelper();

    private volatile File mDir = null;

    public static PushFileHelper instance() {
        return sInstance;
    }

    public void init(Context context) {
        mDir = new File(context.getFilesDir(), "yypush");
        // A failed mkdirs is only logged. mDir is still set, so later writes fail inside their own
        // try blocks.
        if (!mDir.exists() && !mDir.mkdirs()) {
            PushLog.inst().log("PushFileHelper.init cannot create " + mDir.getAbsolutePath());
        }
    }

    /**
     * The file that holds the log path. init must have run first.
     */
    public String getPushLogConfigFilePath() {
        return new File(mDir, "pushlog_config.txt").getAbsolutePath();
    }

    /**
     * Appends "<type> <current time in ms>" to the crash record. Does nothing before init.
     */
    public synchronized void setCrashTimeToCrashInfo(String type) {
        if (mDir == null) {
            return;
        }
        try {
            // true opens the file in append mode, so each call adds a line and earlier records
            // stay.
            FileWriter writer = new FileWriter(new File(mDir, "crash_info.txt"), true);
            writer.write(type + " " + System.currentTimeMillis() + "\n");
            writer.close();
        } catch (Exception e) {
            PushLog.inst().log("PushFileHelper.setCrashTimeToCrashInfo error: " + StringUtil.exception2String(e));
        }
    }
}
