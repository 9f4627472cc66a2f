/*
 * Singleton scheduler that drives periodic statistic reports and keeps one instance of each
 * registered model class. addReportContainer() files a container under a period in minutes and an
 * endpoint. The first container for a period creates that period's runnable and schedules it. Each
 * run calls postData() with a fresh elapsedRealtime Long as reportContext, then reschedules itself
 * one period later. postData() asks each container of the period for JSON and either submits it to
 * the endpoint or immediately releases the container's claimed models; stop() cancels a period's
 * pending run and start() schedules it again.
 */
package com.yy.mobile.statistic;

import android.os.SystemClock;

import com.yy.mobile.util.FP;
import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

/**
 * 统一处理定时上报统计数据服务类，通过{@link StatisticService#instance()}获取
 */
public class StatisticService {

    private static final String TAG = "StatisticService";

    private AbstractReportProperty reportProperty;

    private static StatisticService mInstance;

    /**
     * Used both as period keys and, in minutes, as the delay given to the scheduler with each
     * round.
     */
    public static final long MINS_1 = 1;
    public static final long MINS_5 = 5;

    /**
     * Holds one instance per registered model class; get() looks models up here.
     */
    private Map<Class<? extends StatisticDataModelBase>, StatisticDataModelBase> map = new HashMap<>();

    private StatisticService() {
        init();
    }

    public synchronized static StatisticService instance() {
        if (mInstance == null) {
            mInstance = new StatisticService();
        }
        return mInstance;
    }

    /** 定时检查数据的任务 */
    private ScheduledTask reportTask;

    /** 按周期执行上报的任务 */
    private Map<Long, Runnable> reportCommandMap;
    /**
     * MINS_1 -> map<endpoint, container> <br/>
     * MINS_5 -> map<endpoint, container> <br/>
     */
    private Map<Long, Map<String, StatisticDataContainerInterface>> taskMap;

    /**
     * 初始化
     */
    public void init() {
        // Replaces the model map, so calling init() again drops all registered models.
        map = new HashMap<>();
        reportTask = ScheduledTask.getInstance();
    }

    /**
     * 添加触发器，可自定义时间周期与上报地址
     * 
     * @param duration
     *            操作周期
     * @param domain
     *            统计的上报地址
     * @param container
     *            统计数据存储容器接口
     */
    public void addReportContainer(final long duration, String domain, StatisticDataContainerInterface container) {
        if (taskMap == null)
            taskMap = new HashMap<>();
        // E.g. two containers added with duration MINS_5 share one map and one runnable; adding
        // again with the same domain replaces the earlier container.
        if (!taskMap.containsKey(duration)) {
            HashMap<String, StatisticDataContainerInterface> map = new HashMap<>();
            taskMap.put(duration, map);
        }
        taskMap.get(duration).put(domain, container);

        if (reportCommandMap == null) {
            reportCommandMap = new HashMap<>();
        }
        if (!reportCommandMap.containsKey(duration)) {
            reportCommandMap.put(duration, new Runnable() {
                @Override
                public void run() {
                    // A new object each round; containers match their claimed models against it by
                    // reference.
                    Long now = Long.valueOf(SystemClock.elapsedRealtime());
                    postData(now, duration);

                    // Rescheduling after each run keeps the period going: with duration 5, each
                    // run is followed by the next one 5 minutes later.
                    reportTask.scheduledDelayed(this, TimeUnit.MINUTES.toMillis(duration));
                }
            });
            // The first run comes one full period after registration, not immediately.
            start(duration);
        }
    }

    /**
     * 设置上传的公共属性
     * 
     * @param reportProperty
     *            要上传的属性
     */
    public void setReportProperty(AbstractReportProperty reportProperty) {
        this.reportProperty = reportProperty;
    }

    /**
     * 开始统计一种类型的数据
     * 
     * @param duration
     *            时间周期的key
     */
    public void start(long duration) {

        if (reportCommandMap != null && reportCommandMap.containsKey(duration)) {
            reportTask.scheduledDelayed(reportCommandMap.get(duration), TimeUnit.MINUTES.toMillis(duration));
        }
    }

    /**
     * 结束统计类型的数据
     * 
     * @param duration
     *            时间周期的key
     */
    public void stop(long duration) {
        if (reportCommandMap != null && reportCommandMap.containsKey(duration)) {
            // Removing the pending run ends the cycle, since a run only reschedules itself after
            // executing.
            reportTask.removeCallbacks(reportCommandMap.get(duration));
        }
    }

    /**
     * 注册数据模型，模型必须继承自{@link StatisticDataModelBase}
     * 
     * @param modelClasses
     *            数据模型类，若属同一统计类型可同时注册
     * @see com.yy.mobile.statistic.StatisticDataModelBase
     */
    public void register(Class<? extends StatisticDataModelBase>... modelClasses) {
        if (modelClasses != null) {
            for (Class<? extends StatisticDataModelBase> cl : modelClasses) {
                try {
                    // Needs an accessible no-argument constructor; a class that fails to
                    // instantiate is logged and skipped, and registering a class again replaces
                    // its instance.
                    map.put(cl, cl.newInstance());
                } catch (Exception e) {
                    MLog.error(TAG, "register  " + e.toString());
                }
            }
        }
    }

    /**
     * 获取注册的数据模型
     * 
     * @param key
     *            注册的数据模型类
     * @param <T>
     *            extends StatisticDataModelBase 注册数据模型类型
     * @return 注册的数据模型实例
     */
    public <T extends StatisticDataModelBase> T get(Class<T> key) {
        // Unchecked cast; an unregistered class yields null.
        return (T) map.get(key);
    }

    // 发送请求
    private void postData(Object reportContext, long duration) {
        Map<String, StatisticDataContainerInterface> map = null;
        if (reportContext != null && taskMap != null && !taskMap.isEmpty() && taskMap.containsKey(duration)) {
            map = taskMap.get(duration);
            Iterator<Entry<String, StatisticDataContainerInterface>> iterator = map.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry<String, StatisticDataContainerInterface> entry = iterator.next();
                String key = entry.getKey();
                StatisticDataContainerInterface container = entry.getValue();

                String json = container.getAsJson(reportContext, reportProperty);

                // An endpoint with no key or an empty JSON string ends the round at once:
                // onReportFail() releases anything getAsJson() claimed, so the next round can take
                // it.
                if (!FP.empty(key) && !FP.empty(json)) {
                    container.submitRequest(reportContext, key, json);
                } else {
                    container.onReportFail(reportContext);
                }
            }
        }
    }

    private void onPostSuc(Object reportContext) {
        if (reportContext != null) {
            StatisticDataContainer.instance().onReportSuc(reportContext);
        }
    }

    private void onPostFail(Object reportContext) {
        if (reportContext != null) {
            StatisticDataContainer.instance().onReportFail(reportContext);
        }
    }

}
