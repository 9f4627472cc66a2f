/*
 * Keeps two process-wide static counters; resetCounts sets both back to zero.
 */
package com.duowan.minivideo.smallvideoplayv2.stats;

public class CounterHolder {
    private static int firstCount = 0;
    private static int secondCount = 0;

    public static void resetCounts() {
        firstCount = 0;
        secondCount = 0;
    }
}
