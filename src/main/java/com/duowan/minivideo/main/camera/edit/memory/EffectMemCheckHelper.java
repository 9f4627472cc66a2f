/*
 * Tracks how much available memory effects take and decides whether another effect may start.
 * startEffectMeasure records the available memory, endEffectMeasure books the drop against the
 * effect slot, and removeEffect takes it back off. The effect count, used total and baseline are
 * static, so all helper instances share them, and initMemory resets them. The per-slot map belongs
 * to one instance only.
 */
package com.duowan.minivideo.main.camera.edit.memory;

import android.content.Context;

import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectSlot;
import com.duowan.minivideo.main.camera.edit.util.MemoryUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

public class EffectMemCheckHelper {
    private MemoryListener listener;

    private Context context;
    private long startMemory;
    /**
     * Read once from prefs and defaults to true; when false, every request is allowed.
     */
    private boolean memoryCheckEnabled;

    private static int effectCount = 0;
    private static long usedMemory = 0L;
    private static long totalMemory = 0;
    private Map<LocalEffectSlot, Long> effectMemoryMap = new HashMap<>();


    public EffectMemCheckHelper(Context context) {
        this.context = context;
        memoryCheckEnabled = AppPrefs.getInstance().getBoolean("EFFECT_IS_CHECK_MEMORY", true);
    }

    /**
     * 确定总内存
     */
    public static void initMemory(Context context) {
        effectCount = 0;
        usedMemory = 0L;
        totalMemory = MemoryUtils.getAvailMemory(context);
    }

    public void setListener(MemoryListener listener) {
        this.listener = listener;
    }

    public void onPrepare() {
    }

    /**
     * The check applies only when it is enabled and the phone has at most 2 GiB. Then the first
     * five effects always pass. After that, an effect passes only while booked memory is under 200
     * MiB and available memory is above 60% of the baseline; a 1000 MiB baseline needs more than
     * 600 MiB free. Every allowed call raises the count.
     */
    public boolean canUseEffect() {
        long currentMem = MemoryUtils.getAvailMemory(context);
        long phoneTotalMem = MemoryUtils.getTotalMemory(context);
        boolean canUse = true;
        //内存判断，超过2G放行
        if (memoryCheckEnabled && phoneTotalMem <= 2 * 1024 * 1024 * 1024L) {
            if (effectCount < 5) {
                canUse = true;
            } else if (usedMemory < 200 * 1024 * 1024 && currentMem > totalMemory * 0.6) {
                canUse = true;
            } else {
                canUse = false;
            }
        } else {
            canUse = true;
        }

        //计数++
        if (canUse) {
            effectCount++;
        }

        MLog.info("EffectMemCheckHelper", "total use:%dM, available:%b, count:%d, current mem:%d, is check:%b",
                usedMemory / (1024 * 1024), canUse, effectCount,
                currentMem / (1024 * 1024), memoryCheckEnabled);

        return canUse;
    }

    public void onRelease() {
    }


    /**
     * 删除某个特效
     */
    public void removeEffect(LocalEffectSlot item) {
        // A slot with no booked entry changes nothing; a known slot gives back its booked memory
        // and one count.
        Long value = effectMemoryMap.get(item);
        if (value != null) {
            usedMemory -= value;
            effectCount--;
            effectMemoryMap.remove(item);
            MLog.info("EffectMemCheckHelper", "effect remove, release mem:%d",
                    value / (1024 * 1024));
        }
    }

    /**
     * 开始使用一个特效
     */
    public void startEffectMeasure() {
        startMemory = MemoryUtils.getAvailMemory(context);
        //开始使用特效，记录开始时的剩余内存，便于在结束使用时统计
        MLog.info("EffectMemCheckHelper", "effect start, avail mem:%d",
                startMemory / (1024 * 1024));
    }

    /**
     * 结束使用特效，进行内存统计
     */
    public void endEffectMeasure(LocalEffectSlot item) {
        //结束使用特效，开始统计内存与剩余内存，相减即为内存使用，统计到账本，最后统计到总使用记录
        long currentMem = MemoryUtils.getAvailMemory(context);
        long useMem = startMemory - currentMem;
        // If available memory rose during the effect, the difference is negative and is booked as
        // 0.
        useMem = useMem < 0 ? 0 : useMem;
        usedMemory += useMem;

        //记录特效使用内存
        effectMemoryMap.put(item, useMem);
        MLog.info("EffectMemCheckHelper", "effect end, use mem:%d",
                useMem / (1024 * 1024));
    }

    public interface MemoryListener {
    }
}
