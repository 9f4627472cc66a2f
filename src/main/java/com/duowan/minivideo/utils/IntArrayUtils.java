/*
 * Linear scans for the smallest and largest value of an int array.
 */
package com.duowan.minivideo.utils;

/**
 * Smallest and largest entry of the position arrays a staggered grid reports (one per span).
 */
public class IntArrayUtils {

    public static int minOf(int[] values) {
        // An empty array gives Integer.MAX_VALUE here and Integer.MIN_VALUE from maxOf; a null
        // array throws.
        int min = Integer.MAX_VALUE;
        for (int value : values) {
            min = Math.min(min, value);
        }
        return min;
    }

    public static int maxOf(int[] values) {
        int max = Integer.MIN_VALUE;
        for (int value : values) {
            max = Math.max(max, value);
        }
        return max;
    }
}
