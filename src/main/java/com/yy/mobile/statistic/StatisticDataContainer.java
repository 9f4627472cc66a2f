/*
 * Singleton store that groups finished models by action name and packs them into one report per
 * round. addData() files a model under its action name. getAsJson() claims every model not already
 * in flight by stamping it with the round's reportContext and setting isReporting, then serializes
 * the claimed models with common device fields. submitRequest() posts that JSON, and the network
 * callback then either has onReportSuc() delete the claimed models or has onReportFail() release
 * them for the next round. Each per-action ArrayList is guarded by its own monitor, which all four
 * methods lock before touching it.
 */
package com.yy.mobile.statistic;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 存储统计数据的容器
 */
public class StatisticDataContainer implements StatisticDataContainerInterface {

    private final static String TAG = "StatisticDataContainer";

    private StatisticDataContainer() {
        mGsonBuilder // chain methods for configuration.
                .serializeNulls()
                .excludeFieldsWithoutExposeAnnotation();
        // The concurrent map protects only the keys; the list values are not thread-safe on their
        // own and are locked individually.
        dataMap = new ConcurrentHashMap<>();
    }

    private static StatisticDataContainer mInstance = null;

    public synchronized static StatisticDataContainer instance() {
        if (mInstance == null) {
            mInstance = new StatisticDataContainer();
        }

        return mInstance;
    }

    private Map<String, List<StatisticDataModelBase>> dataMap;
    /**
     * GSON的解析器
     */
    private final GsonBuilder mGsonBuilder = new GsonBuilder();

    @Override
    public String getAsJson(Object reportContext, AbstractReportProperty property) {
        String str = null;
        // A null context or no action groups means nothing to claim, so null is returned and no
        // model is marked.
        if (reportContext == null || FP.empty(dataMap)) {
            return str;
        }

        try {
            Gson gson = mGsonBuilder.create();

            JsonObject root = new JsonObject();

            for (Entry<String, List<StatisticDataModelBase>> entry : dataMap.entrySet()) {
                List<StatisticDataModelBase> ss = new ArrayList<>();
                List<StatisticDataModelBase> temp = entry.getValue();
                synchronized (temp) {
                    for (StatisticDataModelBase statisticDataModelBase : temp) {
                        // Models claimed by an earlier round that is still in flight are skipped,
                        // so a model is in at most one pending request.
                        if (!statisticDataModelBase.isReporting) {
                            statisticDataModelBase.reportContext = reportContext;
                            statisticDataModelBase.isReporting = true;
                            ss.add(statisticDataModelBase);
                        }
                    }
                }
                if (ss.size() > 0) {
                    // Each action name maps to its model list serialized as a JSON string, not as
                    // a nested array.
                    root.addProperty(entry.getKey(), gson.toJson(ss));
                }
            }
            // An empty root means no group had an unclaimed model; null is returned before the
            // common fields are added.
            if (gson.toJson(root).equals("{}")) {
                return null;
            }
            root.addProperty("app_ver", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).toString());
            root.addProperty("platform", "android");
            root.addProperty("os_ver", "Android" + android.os.Build.VERSION.RELEASE);
            root.addProperty("hardware", android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL);
            root.addProperty("network", NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext()));

            if (property != null) {
                // Without a property the report is still built, only lacking uid.
                root.addProperty("uid", property.getUid());
            } else {
                MLog.error(TAG, "statistic get json data error! can not get uid!");
            }

            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, gson.toJson(root));
            }

            str = gson.toJson(root);
        } catch (Exception e) {
            MLog.error(TAG, e);
        }
        return str;
    }

    @Override
    public void submitRequest(final Object reportContext, String url, String json) {
        DefaultRequestParam params = new DefaultRequestParam();
        params.put("yy_mobile_stat", json);
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "postData, yy_mobile_stat : " + json);
        }

        // Posts json as the multipart field yy_mobile_stat; the response callbacks close the round
        // that getAsJson() started, using the same reportContext.
        RequestManager.instance().submitMultipartPostRequest(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "postData succeed! " + response);
                }
                onReportSuc(reportContext);
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLog.error(TAG, "postData failed! " + error.toString());
                onReportFail(reportContext);
            }
        });
    }

    @Override
    public void addData(StatisticDataModelBase dataModelBase) {
        // Models without an action name cannot be grouped and are dropped.
        if (dataModelBase == null || dataModelBase.getActionName() == null) {
            return;
        }

        String actionName = dataModelBase.getActionName();
        // Both checks make sure a list exists under the key before it is locked.
        if (!dataMap.containsKey(actionName)) {
            dataMap.put(actionName, new ArrayList<StatisticDataModelBase>());
        }
        if (dataMap.get(actionName) == null) {
            dataMap.put(actionName, new ArrayList<StatisticDataModelBase>());
        }

        List<StatisticDataModelBase> list = dataMap.get(actionName);
        synchronized (list) {
            list.add(dataModelBase);
        }
    }

    @Override
    public void onReportSuc(Object reportContext) {
        for (Entry<String, List<StatisticDataModelBase>> entry : dataMap.entrySet()) {
            List<StatisticDataModelBase> temp = entry.getValue();
            synchronized (temp) {
                Iterator<StatisticDataModelBase> iterator = temp.iterator();
                while (iterator.hasNext()) {
                    StatisticDataModelBase statisticDataModelBase = iterator.next();
                    // Compared by reference, so only the exact context object passed to
                    // getAsJson() matches.
                    if (statisticDataModelBase.reportContext == reportContext) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    @Override
    public void onReportFail(Object reportContext) {
        Iterator<Entry<String, List<StatisticDataModelBase>>> entryIterator = dataMap.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Entry<String, List<StatisticDataModelBase>> entry = entryIterator.next();
            List<StatisticDataModelBase> ss = entry.getValue();
            synchronized (ss) {
                for (StatisticDataModelBase statisticDataModelBase : ss) {
                    if (statisticDataModelBase.reportContext == reportContext) {
                        // Released models are claimed again by the next getAsJson() round.
                        statisticDataModelBase.isReporting = false;
                    }
                }
            }
        }
    }

    @Override
    public void clear() {
        // Drops every group, including models currently claimed by a pending request.
        dataMap.clear();
    }

}
