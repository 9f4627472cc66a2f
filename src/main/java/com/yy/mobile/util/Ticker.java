/*
 * Times named steps of an operation and reports how long each step took. start records a step's
 * begin time in mStarts, and stop removes that time and stores the elapsed milliseconds in mCosts.
 * toString lists the finished steps in the order they first finished. Both are measured with
 * SystemClock.elapsedRealtime, so changes to the wall clock don't affect the results. The methods
 * that touch the maps are synchronized, so steps may start and stop on different threads.
 */
package com.yy.mobile.util;

import android.os.SystemClock;

import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分段计时：start(name) 与 stop(name) 成对使用，toString 列出各段耗时。
 */
public class Ticker {

    private final String mName;
    /**
     * Holds begin times only for steps that are running; stop removes the entry, so a second stop
     * without a new start is ignored.
     */
    private final Map<String, Long> mStarts = new HashMap<>();
    /**
     * The LinkedHashMap keeps first-insertion order; stopping the same step again replaces its
     * cost but keeps its place.
     */
    private final Map<String, Long> mCosts = new LinkedHashMap<>();

    public Ticker(String name) {
        mName = name;
    }

    public void start(String step) {
        start(step, false);
    }

    /**
     * @param log 为 true 时同时打日志
     */
    public synchronized void start(String step, boolean log) {
        // Starting a step that is already running overwrites its begin time, so only the latest
        // start is measured.
        mStarts.put(step, SystemClock.elapsedRealtime());
        if (log) {
            MLog.info(mName, step + " start");
        }
    }

    public void stop(String step) {
        stop(step, false);
    }

    /**
     * 没有对应的 start 时忽略
     *
     * @param log 为 true 时同时打日志
     */
    public synchronized void stop(String step, boolean log) {
        Long begin = mStarts.remove(step);
        if (begin == null) {
            return;
        }
        // For example, a start at 1000 ms and a stop at 1250 ms of elapsed time gives a cost of
        // 250.
        long cost = SystemClock.elapsedRealtime() - begin;
        mCosts.put(step, cost);
        if (log) {
            MLog.info(mName, step + " cost " + cost + "ms");
        }
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder(mName).append(" {");
        boolean first = true;
        for (Map.Entry<String, Long> entry : mCosts.entrySet()) {
            // The separator goes before every entry except the first, giving for example "load {a:
            // 12ms, b: 30ms}".
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("ms");
        }
        return sb.append("}").toString();
    }
}
