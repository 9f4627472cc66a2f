package com.duowan.minivideo.data.constant;

public class CountDefaults {

    /**
     * Returns a fixed count of 8; every call gives the same value.
     */
    public static int getDefaultCount() {
        return 8;
    }
}
