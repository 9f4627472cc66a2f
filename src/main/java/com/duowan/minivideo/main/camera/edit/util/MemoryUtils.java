/*
 * Reads system memory through ActivityManager.getMemoryInfo. Each method takes a fresh snapshot
 * instead of caching one, so every value reflects the moment of the call.
 */
package com.duowan.minivideo.main.camera.edit.util;

import android.app.ActivityManager;
import android.content.Context;

import com.yy.mobile.util.log.MLog;

public class MemoryUtils {

    public static void logMemoryInfo(Context context) {
        // 获取ActivityManager
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // 创建ActivityManager.MemoryInfo对象
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        // 取得剩余的内存空间
        activityManager.getMemoryInfo(memoryInfo);

        // Byte counts are cut to whole megabytes by integer division, e.g. 3,221,225,472 bytes
        // logs as 3072M.
        MLog.info("MemoryUtils", "avail mem:%dM, is low memory:%b, total mem:%dM, threshold:%dM",
                memoryInfo.availMem / 1024 / 1024, memoryInfo.lowMemory, memoryInfo.totalMem / 1024 / 1024, memoryInfo.threshold / 1024 / 1024);
    }

    public static long getAvailMemory(Context context) {
        // 获取ActivityManager
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // 创建ActivityManager.MemoryInfo对象
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        // 取得剩余的内存空间
        activityManager.getMemoryInfo(memoryInfo);

        // Returns raw bytes, unlike the megabyte figures in the log above.
        return memoryInfo.availMem;
    }

    public static long getTotalMemory(Context context) {
        // 获取ActivityManager
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // 创建ActivityManager.MemoryInfo对象
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        // 取得剩余的内存空间
        activityManager.getMemoryInfo(memoryInfo);

        return memoryInfo.totalMem;
    }

}
