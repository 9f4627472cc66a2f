package com.duowan.minivideo.data.constant;

public class CountDefaults {

    /**
     * The app type the statistic reports carry; always 8.
     */
    public static int getAppType() {
        return 8;
    }
}
