package com.duowan.minivideo.utils;

public class LongCountFormatUtils {

    /**
     * Below 10000 the plain number is returned. Otherwise it is rounded to one decimal, e.g. 12345
     * -> 1.2w.
     */
    public static String formatCount(long count) {

        String result = null;

        double c1 = count  / 10000.0;
        if (c1 >= 1) {
            int r1 = (int) Math.round(c1 * 10);
            float c2 = r1 / 10.0f;
            result = c2 + "w";
        } else {
            result = count + "";
        }

        return result;
    }
}
