/*
 * A process-wide singleton that tells whether successive timestamps, in nanoseconds, arrive less
 * than 700 ms apart. Each call records its timestamp, so the gap is always measured from the
 * previous call, and the first call never counts as within.
 */
package com.duowan.minivideo.smallvideov2.verticalswitch;

public class SwitchThrottle {

    private static SwitchThrottle instance;

    private long lastTimestamp;
    private long minIntervalNanos;

    private SwitchThrottle() {
        this.lastTimestamp = -1;
        // 700 * 1000000 nanoseconds is 700 milliseconds.
        this.minIntervalNanos = 700 * 1000000;
    }

    public synchronized static SwitchThrottle getInstance() {
        if (instance == null) {
            instance = new SwitchThrottle();
        }

        return instance;
    }

    /**
     * 是否在指定的时间间隔内
     */
    public boolean isWithinInterval(long intervalTimestamp) {
        boolean withinInterval = false;
        // Calls at 0, 0.5 s and 1.5 s return false, true and false.
        if (lastTimestamp < 0) {
            lastTimestamp = intervalTimestamp;
        } else if ((intervalTimestamp - lastTimestamp) < minIntervalNanos) {
            withinInterval = true;
            lastTimestamp = intervalTimestamp;
        } else {
            lastTimestamp = intervalTimestamp;
        }

        return withinInterval;
    }

}
