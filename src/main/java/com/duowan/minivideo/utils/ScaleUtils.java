/*
 * Maps a position proportionally from one range to another with integer math; the clamped form
 * keeps the result a valid index.
 */
package com.duowan.minivideo.utils;

/**
 * 把 [0, count) 中的位置按比例换算到 [0, total) 中，用于均匀取样（截图、节拍点）。
 */
public class ScaleUtils {

    /**
     * index * total / count，count 不大于 0 时为 0
     */
    public static int scaleByRatio(int index, int count, int total) {
        if (count <= 0) {
            return 0;
        }
        // The product is taken in long so it cannot overflow, and the division truncates: index 7,
        // count 10, total 300 gives 2100/10 = 210.
        return (int) ((long) index * total / count);
    }

    /**
     * 同 scaleByRatio，结果限制在 [0, total - 1]
     */
    public static int scaleByRatioClamped(int index, int count, int total) {
        int result = scaleByRatio(index, count, total);
        // When total is 0 or less, total - 1 is negative, and the next check brings the result to
        // 0.
        if (result > total - 1) {
            result = total - 1;
        }
        if (result < 0) {
            result = 0;
        }
        return result;
    }
}
