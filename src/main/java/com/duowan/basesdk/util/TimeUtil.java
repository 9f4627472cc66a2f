/*
 * Singleton wrapper around the system wall clock.
 */
package com.duowan.basesdk.util;

public class TimeUtil {

    private static final TimeUtil INSTANCE = new TimeUtil();

    private TimeUtil() {
    }

    public static TimeUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Current time in milliseconds since the epoch.
     */
    public long getTime() {
        // Wall-clock time, so it can jump if the device clock is changed.
        return System.currentTimeMillis();
    }
}
