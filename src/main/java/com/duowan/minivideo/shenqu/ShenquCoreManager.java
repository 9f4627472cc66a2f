/*
 * Logs once, then asks PlayStyleRepository for the ICameraCore, ShenquService and PlayStateHolder
 * cores, in that order. The returned objects are not kept, so init matters only for the lookups it
 * performs.
 */
package com.duowan.minivideo.shenqu;

import com.duowan.basesdk.core.PlayStyleRepository;
import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.minivideo.data.core.ICameraCore;
import com.yy.mobile.util.log.MLog;

public class ShenquCoreManager {
    private static final String TAG = "[ShenquCoreManager]";

    public static void init() {
        MLog.info(TAG, "[getCore ShenquCoreManager2]");
        PlayStyleRepository.getCore(ICameraCore.class);
        PlayStyleRepository.getCore(ShenquService.class);
        PlayStyleRepository.getCore(PlayStateHolder.class);
    }
}
