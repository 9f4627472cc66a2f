/*
 * Process-wide cache holding one StatisBase per subclass. get creates the instance by reflection
 * through the no-argument constructor on the first request and returns the same object afterwards.
 * The singleton is created lazily on the first getInstance.
 */
package com.duowan.minivideo.statistic;

import com.yy.mobile.util.log.MLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatisHelper{

    private static StatisHelper instance;
    private Map<Class<? extends StatisBase>, StatisBase> statisMap = new ConcurrentHashMap<>();

    private StatisHelper() {
    }

    public static StatisHelper getInstance() {
        if (instance == null) {
            synchronized (StatisHelper.class) {
                if (instance == null) {
                    instance = new StatisHelper();
                }
            }
        }
        return instance;
    }

    public StatisBase get(Class<? extends StatisBase> clazz) {
        StatisBase statis;
        // If newInstance throws, for example for a class without an accessible no-argument
        // constructor, the error is logged, nothing is stored, and the lookup below returns null.
        if (!statisMap.containsKey(clazz)) {
            try {
                statis = clazz.newInstance();
                statisMap.put(clazz, statis);
                return statis;
            } catch (Exception e) {
                MLog.error("HiidoHelper", e);
            }
        }
        statis = statisMap.get(clazz);

        return statis;
    }
}
