/*
 * Keeps a start timestamp from elapsedRealtime. setPrinter must be called before start for the
 * line to appear; without a printer, start only records the time.
 */
package com.yy.mobile.util;

import android.os.SystemClock;
import android.util.Printer;

/**
 * 带输出的秒表，start 时通过 Printer 打印一行
 */
public class LoggingStopWatch {

    private final String mTag;
    private Printer mPrinter;
    private long mStartTime;

    public LoggingStopWatch(String tag) {
        mTag = tag;
    }

    public void setPrinter(Printer printer) {
        mPrinter = printer;
    }

    public void start() {
        mStartTime = SystemClock.elapsedRealtime();
        if (mPrinter != null) {
            mPrinter.println(mTag + " start at " + mStartTime);
        }
    }
}
