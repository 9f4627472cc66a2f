/*
 * Turns one log call into one text line for the log file. The line is built from the call time,
 * thread name, level, tag and the formatted message, and a stack trace is added when a throwable
 * is given. The line always ends with a newline, so the writer can append results back to back.
 */
package com.yy.mobile.util.log.logger.printer.transformation;

import android.util.Log;

import com.yy.mobile.util.log.logger.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一行的格式："yyyy-MM-dd HH:mm:ss.SSS [线程] 级别tag message"，有异常时后接堆栈。
 * 例如 "2018-07-21 17:39:05.123 [main] I/:MainActivity onCreate"。
 */
public class GeneralTransformation implements ILogTransformation {

    /**
     * Shared by every call, and SimpleDateFormat keeps mutable state while formatting, which is
     * why log is synchronized.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    /**
     * Reused Date whose time is reset on each call, so no new object is made per line.
     */
    private final Date mDate = new Date();

    /**
     * The level and tag are appended with nothing between them, so whatever separator the line
     * needs must already be inside the level or tag strings.
     */
    @Override
    public synchronized String log(String level, long currentTimeMillis, String thread, String tag,
                                   Throwable throwable, String message, Object... args) {
        mDate.setTime(currentTimeMillis);
        StringBuilder sb = new StringBuilder(128);
        sb.append(mDateFormat.format(mDate))
                .append(" [").append(thread).append("] ")
                .append(level).append(tag).append(' ')
                .append(Utils.createMessage(message, args));
        // The stack trace starts on its own line under the message.
        if (throwable != null) {
            sb.append('\n').append(Log.getStackTraceString(throwable));
        }
        sb.append('\n');
        return sb.toString();
    }
}
