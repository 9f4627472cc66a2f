/*
 * Flat-list container whose getAsJson(), submitRequest() and report callbacks follow the same
 * claim, send, then remove-or-release cycle keyed by reportContext, but over the base class's
 * single copy-on-write list. Claimed models are serialized together under the playload key, with
 * the fixed ns value mobperf and fields for device, version, guid and wall-clock time. The whole
 * document is sent as a raw JSON request body.
 */
package com.yy.mobile.statistic;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.DefaultRetryPolicy;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.StringPostRequest;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储统计数据的容器
 * </p>
 */
public class StatisticNewDataContainer extends BaseStatisticDataContainer {

    private final static String TAG = "StatisticNewDataContainer";

    @Override
    public String getAsJson(Object reportContext, AbstractReportProperty property) {
        String str = null;
        // Nothing to report yields null and leaves every model unclaimed.
        if (reportContext == null || FP.empty(dataList)) {
            return str;
        }
        try {
            Gson gson = mGsonBuilder.create();

            JsonObject root = new JsonObject();

            List<StatisticDataModelBase> ss = new ArrayList<StatisticDataModelBase>();

            for (StatisticDataModelBase statisticDataModelBase : dataList) {
                // Skipping models with isReporting set keeps a model out of a second request while
                // the first one is pending.
                if (!statisticDataModelBase.isReporting) {
                    statisticDataModelBase.reportContext = reportContext;
                    statisticDataModelBase.isReporting = true;
                    ss.add(statisticDataModelBase);
                }
            }
            if (ss.size() > 0) {
                root.addProperty("playload", gson.toJson(ss));
            }

            // An empty root means every stored model was already claimed, so null is returned
            // before the fixed fields are added.
            if (gson.toJson(root).equals("{}")) {
                return null;
            }
            root.addProperty("ns", "mobperf");
            root.addProperty("platform", "android");
            root.addProperty("yyplatform", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).toString());
            root.addProperty("sid", GuidFactory.getInstance().getGuid());
            root.addProperty("sysversion", "Android" + android.os.Build.VERSION.RELEASE);
            // Wall-clock send time in milliseconds, unlike the elapsedRealtime values the models
            // record.
            root.addProperty("time", System.currentTimeMillis());
            root.addProperty("device", android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL);

            str = gson.toJson(root);
        } catch (Exception e) {
            MLog.error(TAG, e);
        }
        return str;
    }

    @Override
    public void submitRequest(final Object reportContext, String url, String json) {
        // The params stay empty; the payload travels in the body set below.
        DefaultRequestParam params = new DefaultRequestParam();

        StringPostRequest stringRequest = new StringPostRequest<String>(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "jdoe postData succeed! " + response);
                }
                onReportSuc(reportContext);
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(TAG, "jdoe reportByHttp : onErrorResponse", error.toString());
                }
                onReportFail(reportContext);
            }
        });

        // The JSON string becomes the request body as application/json instead of a form field.
        stringRequest.setContentType("application/json");
        stringRequest.setString(json);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 0.0F));

        RequestManager.instance().submitRequest(stringRequest);
    }

    @Override
    public void addData(StatisticDataModelBase dataModelBase) {
        // Null is ignored; unlike the grouped container, no action name is needed.
        if (dataModelBase == null) {
            return;
        }
        dataList.add(dataModelBase);
    }

    @Override
    public void onReportSuc(Object reportContext) {
        // Removing inside the loop works because the copy-on-write iterator walks a snapshot;
        // matching is by reference to the round's context object.
        for (StatisticDataModelBase statisticDataModelBase : dataList) {

            if (statisticDataModelBase.reportContext == reportContext) {
                dataList.remove(statisticDataModelBase);
            }
        }
    }

    @Override
    public void onReportFail(Object reportContext) {
        // Released models become eligible again in the next getAsJson() round.
        for (StatisticDataModelBase statisticDataModelBase : dataList) {
            if (statisticDataModelBase.reportContext == reportContext) {
                statisticDataModelBase.isReporting = false;
            }
        }
    }

    @Override
    public void clear() {
        dataList.clear();
    }

}
