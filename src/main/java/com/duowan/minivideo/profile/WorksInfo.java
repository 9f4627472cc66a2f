/*
 * Base type for parsed works entries, holding the type string and an aspect ratio.
 */
package com.duowan.minivideo.profile;

import com.yy.mobile.util.log.MLog;

/**
 * Description  : 基本信息
 */

public class WorksInfo {

    // 类型
    public String worksType;
    //宽高比例 640*480
    public float dpi = 3 / 4.f;

    public WorksInfo() {
    }

    /**
     * Reads "W*H" as height over width, so "640*480" gives 0.75; null, a single part or
     * non-numbers log the error and keep 0.75.
     */
    public float parseDpi(String dpiStr) {
        float dpiV = 3 / 4.f;
        try {
            String[] dpiA = dpiStr.split("\\*");
            float w = Float.parseFloat(dpiA[0]);
            float h = Float.parseFloat(dpiA[1]);
            dpiV = h / w;
        } catch (Throwable throwable) {
            MLog.error("WorksInfo", throwable);
        }
        return dpiV;
    }
}
