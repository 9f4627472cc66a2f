/*
 * Drives one timed statistic event. begin() replaces the shared stop watch, clears the subclass's
 * event map and starts the duration timer with a 60 s timeout that ends the event if end() is not
 * reached in time. addEvent() records timestamped marks while the event is running, and end()
 * stops the timer and hands the model to its container.
 */
package com.yy.mobile.statistic;

import android.os.SystemClock;
import android.util.Log;
import android.util.LogPrinter;

import com.yy.mobile.util.LoggingStopWatch;
import com.yy.mobile.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基于时间的统计模型
 * </p>
 */
public abstract class BaseEventStatisticDataModel extends DurationStatisticDataModel {

    /**
     * Static, so every begin() on any instance replaces the one watch that all instances share.
     */
    public static LoggingStopWatch stopWatch;

    // 60s
    public static final long DEFAULT_TIME_OUT_MILLIS = TimeUtils.MINUTES.toMillis(1);

    public void begin() {
        stopWatch = new LoggingStopWatch("VideoTime");
        stopWatch.setPrinter(new LogPrinter(Log.DEBUG, "TimeCount"));

        stopWatch.start();
        begin(DEFAULT_TIME_OUT_MILLIS, true);
    }

    public void begin(long timeoutMillis, boolean ignoreEnd) {
        if (getEventMap() != null) {
            getEventMap().clear();
        }
        onEventBegin(timeoutMillis, ignoreEnd);
    }

    public void end() {
        if (isRunning()) {
            onEventEnd();
            sendToContainer();
        }
    }

    public void cancel() {
        onEventEnd();
    }

    public void addEvent(String eventName) {
        addEvent(eventName, null);
    }

    /**
     * Marks are appended per event name in call order; calls made before begin(), or after end()
     * or a timeout, are ignored because isRunning() is false.
     */
    public void addEvent(String eventName, String suffix) {
        if (getEventMap() != null && isRunning()) {
            String value = getValue(suffix);
            List<String> list = getEventMap().get(eventName);
            if (list == null) {
                list = new ArrayList<>();
                list.add(value);
                getEventMap().put(eventName, list);
            } else {
                list.add(value);
            }
        }
    }

    /**
     * E.g. elapsedRealtime 123456 with suffix "seek" gives "123456_seek"; a null or empty suffix
     * gives "123456".
     */
    public String getValue(String sufix) {
        String value;
        value = String.valueOf(SystemClock.elapsedRealtime());
        if (sufix != null && sufix.length() > 0) {
            value = value + "_" + sufix;
        }
        return value;
    }

    public abstract Map<String, List<String>> getEventMap();
}
