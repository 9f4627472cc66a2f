/*
 * Tracks the running state, start time and optional timeout of one long-lasting event for
 * subclasses. onEventBegin() resets the model, stamps the start with elapsedRealtime and, for a
 * positive timeout, schedules mTimeoutCommand on the shared ScheduledTask. onEventEnd() returns
 * the elapsed milliseconds and resets again, which also cancels that pending timeout. If the
 * timeout fires first, onTimeout() reports the timeout length and, when ignoreEnd was set, clears
 * isRunning so later end handling sees no running event.
 */
package com.yy.mobile.statistic;

import android.os.SystemClock;

import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.log.MLog;

/**
 * 时间类型或开始结束类型的耗时较长的统计数据模型
 * </p>
 */
public abstract class DurationStatisticDataModel extends StatisticDataModelBase {

    /**
     * 定时检查器，检查某个开始的事件是否超时
     */
    private final ScheduledTask mTimeoutCheckTask = ScheduledTask.getInstance();

    /**
     * 事件是否开始了
     */
    private boolean isRunning;
    /**
     * 事件开始的时间
     */
    private long beginTime;

    /**
     * Set only together with a positive timeout; true means a timeout ends the event instead of
     * leaving it running.
     */
    private boolean        ignoreEnd;

    /**
     * 超时时间
     */
    private long timeoutMillis;

    /**
     * 获取事件是否正在执行的标志
     * @return true 正在执行，否则false
     */
    public boolean isRunning() {
        return isRunning;
    }

    private Runnable mTimeoutCommand = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    /**
     * 处理超时， 子类可重载
     *
     * @return if overtime return timeoutMillis，否则返回0
     */
    protected long onTimeout() {
        // E.g. begun with 60000 ms and still running at the timeout: returns 60000, and with
        // ignoreEnd the event stops; after an end, or with no timeout, it returns 0.
        long result = 0;
        if (isRunning && timeoutMillis > 0) {
            if(ignoreEnd) {
                this.isRunning = false;
            }
            result = timeoutMillis;
        }
        return result;
    }

    protected final void removeTimeout() {
        mTimeoutCheckTask.removeCallbacks(mTimeoutCommand);
    }

    /**
     * 事件开始
     *
     * @return 开始的具体时间
     */
    protected final long onEventBegin() {
        return onEventBegin(0, false);
    }

    /**
     * 事件开始
     * @param timeoutMillis
     *            超时时间值
     * @param ignoreTimeoutEnd
     *            如果设置为true表示超时后直接结束事件
     *
     * @return 开始的具体时间
     */
    protected final long onEventBegin(long timeoutMillis, boolean ignoreTimeoutEnd) {
        // Resetting first cancels any timeout left from an earlier begin, so only the latest one
        // can fire.
        reset();
        this.isRunning = true;
        this.beginTime = getTime();
        if (timeoutMillis > 0) {
            this.timeoutMillis = timeoutMillis;
            this.ignoreEnd = ignoreTimeoutEnd;
            mTimeoutCheckTask.scheduledDelayed(mTimeoutCommand, timeoutMillis);
        }
        return beginTime;
    }

    /**
     * 事件结束
     *
     * @return 返回带结束时间与开始时间的时间差
     */
    protected final long onEventEnd() {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("DurationStatisticDataModel", "%s --> isRunning=%b, start:%d, timeNow:%d", getActionName(), isRunning, beginTime, getTime());
        }
        long timeSinceBegin = 0;
        if (isRunning) {
            // The duration must be read before reset(), which zeroes beginTime and isRunning.
            timeSinceBegin = getTimeSinceBegin();
            reset();
        }
        return timeSinceBegin;
    }

    /**
     * 事件结束
     * @param startTime 开始时间
     *
     * @return 返回带结束时间与开始时间的时间差
     */
    protected final long onEventEnd(long startTime) {
        long timeSinceBegin = 0;
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("DurationStatisticDataModel", "%s --> isRunning=%b, start:%d, timeNow:%d", getActionName(), isRunning, beginTime, getTime());
        }

        if (isRunning) {
            if (isRunning) {
                // Measures from the caller's startTime, not from beginTime; e.g. startTime 1000
                // and now 4500 give 3500.
                timeSinceBegin = getTime() - startTime;
            }
            reset();
        }
        return timeSinceBegin;
    }

    @Override
    protected void sendToContainer() {
        super.sendToContainer();
    }

    @Override
    protected void reset() {
        super.reset();
        removeTimeout();
        this.isRunning = false;
        this.ignoreEnd = false;
        this.beginTime = 0;
        this.timeoutMillis = 0;
    }

    /**
     * 获取SystemClock.elapsedRealtime过去的毫秒数（包括深度睡眠的时间）
     *
     * @return 过去的毫秒数
     */
    private long getTime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * 获取经过的时间
     *
     * @return 从开始到现在经过的时间
     */
    public long getTimeSinceBegin() {
        long result = 0;
        if (isRunning) {
            result = getTime() - beginTime;
        }
        return result;
    }

    @Override
    protected abstract String getActionName();
}
