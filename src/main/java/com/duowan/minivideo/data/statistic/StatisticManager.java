/*
 * Holds one lazily created data container per container class, and offers static helpers that
 * forward events to the statistics service. Those helpers either report at once or post the report
 * to the main thread after 5000 ms. reportEvent picks the call by argument count, and
 * reportDelayed and cancelDelayedReport share the static delayedTask and mainHandler.
 */
package com.duowan.minivideo.data.statistic;

import android.os.Handler;
import android.os.Looper;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.PlayStyleRepository;
import com.duowan.basesdk.hiido.StatisticService2;
import com.yy.mobile.statistic.BaseStatisticDataContainer;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

public class StatisticManager {
    private static StatisticManager instance = new StatisticManager();
    private Map<Class<? extends BaseStatisticDataContainer>, BaseStatisticDataContainer> containers = new HashMap<>();
    public static Runnable delayedTask;

    public static final StatisticManager getInstance() {
        return instance;
    }

    /**
     * If reflective creation fails, the error is logged, nothing is stored and null is returned.
     * The next call then tries to create the container again.
     */
    public <T extends BaseStatisticDataContainer> T getContainer(Class<T> containerClass) {
        if (!containers.containsKey(containerClass)) {
            try {
                containers.put(containerClass, containerClass.newInstance());
            } catch (Exception e) {
                MLog.error("wallen", "register  " + e.toString());
            }
        }

        return (T) containers.get(containerClass);
    }

    /**
     * The first two arguments are passed through as the service's two event strings. Extras become
     * map entries numbered from 1: ("a","b","x","y") sends {key1=x, key2=y}. Two arguments send a
     * times event; fewer send nothing.
     */
    public static void reportEvent(String ... dds) {
        if (dds.length > 2) {
            Map<Object, Object> map = new HashMap<>();
            for (int i = 2; i < dds.length; i++) {
                map.put("key" + (i - 1), dds[i]);
            }
            PlayStyleRepository.getService(StatisticService2.class).reportEventWithMap(AccountUtils.getUid(), dds[0], dds[1], map);
        } else if (dds.length == 2) {
            PlayStyleRepository.getService(StatisticService2.class).reportTimesEvent(AccountUtils.getUid(), dds[0], dds[1]);
        }
    }

    /**
     * Each call replaces delayedTask with a new Runnable over these arguments; cancelDelayedReport
     * removes only the most recently created one.
     */
    public static void reportDelayed(final String ... dds) {
        delayedTask = new Runnable() {
            @Override
            public void run() {
                reportEvent(dds);
            }
        };
        mainHandler.removeCallbacks(delayedTask);
        mainHandler.postDelayed(delayedTask, 5000);
    }

    public static void cancelDelayedReport() {
        mainHandler.removeCallbacks(delayedTask);
    }

    public static Handler mainHandler = new Handler(Looper.getMainLooper());
}
