/*
 * Base class for reporters that collect statistics in memory and post them in batches on a
 * repeating timer. The single reportTask runs sendReport. If the subclass has no data, the loop
 * stops and running goes false; otherwise it builds the body, posts it and schedules itself again.
 * The running flag is shared with subclasses, which restart the loop when new data arrives and it
 * is stopped. Subclasses supply the body type, business data, emptiness check, interval, request
 * parameters and type code.
 */
package com.duowan.minivideo.data.statistic;

import com.duowan.baseapi.location.LocationCache;
import com.duowan.baseapi.location.LocationProvider;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.minivideo.data.constant.CountDefaults;
import com.duowan.minivideo.data.model.BaseItem;
import com.duowan.minivideo.uri.UriProvider;
import com.duowan.share.params.CommonParamUtil;
import com.google.gson.Gson;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.log.MLog;

/**
 * 定时上报统计数据的抽象类。
 *
 */
public abstract class PeriodicStatisticReporter {
    private static final String TAG = PeriodicStatisticReporter.class.getSimpleName();


    /**
     * Volatile because subclasses read it to decide whether to restart scheduling, while it is set
     * here on start and cancel.
     */
    protected volatile boolean running = false;
    protected BaseItem requestBody;
    protected String requestJson;
    protected Gson gson = new Gson();

    /**
     * Built once, on the first report, then reused by every later report.
     */
    private String userAgent;
    /**
     * 上报统计数据
     */
    private Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            sendReport();
        }
    };

    protected void scheduleReport() {
        running = true;
        // Removing first keeps at most one pending reportTask, so repeated calls reset the timer
        // instead of stacking runs.
        ScheduledTask.getInstance().removeCallbacks(reportTask);
        ScheduledTask.getInstance().scheduledDelayed(reportTask, getIntervalMs());
    }

    protected void scheduleReportDelayed(long delay) {
        running = true;
        ScheduledTask.getInstance().removeCallbacks(reportTask);
        ScheduledTask.getInstance().scheduledDelayed(reportTask, delay);
    }

    protected void cancelReport() {
        running = false;
        ScheduledTask.getInstance().removeCallbacks(reportTask);
    }

    /**
     * Order matters: createRequestBody must run first because every following line writes into
     * requestBody. fillBusinessData runs last so subclasses can drain their pending data into the
     * fresh body.
     */
    protected void fillCommonFields() {
        createRequestBody();

        requestBody.iType = getStatisticType();
        requestBody.appType = CountDefaults.getAppType();


        // fill Base Info
        requestBody.tId.uid = AccountUtils.getUid();
        requestBody.tId.sGuid = ServiceLocator.getService(StatisticService2.class)
                .getHdid();
        if (userAgent == null) {
            // Takes the form "adr_" + version name without snapshot suffix + "_" + device model.
            userAgent = "adr_" + VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot()
                    + "_" + CommonParamUtil.getDeviceModel();
        }
        requestBody.tId.sBoxUA = userAgent;


        // fill Location Info
        LocationCache locationCache = ServiceLocator.getService(LocationProvider.class).getLocation();
        // With no cached location, the longitude and latitude fields keep whatever the new body
        // was created with.
        if (locationCache != null) {
            requestBody.lInfo.dLng = locationCache.longitude;
            requestBody.lInfo.dLat = locationCache.latitude;
        }

        fillBusinessData();
    }

    /**
     * The body is serialized twice: first to a JSON string, then wrapped as the "message" string
     * of a StatisticResponse, so the posted JSON holds the body as an escaped string.
     */
    protected void buildRequestJson() {
        String js = gson.toJson(requestBody);
        StatisticResponse statisticResponse = new StatisticResponse(js);

        requestJson = gson.toJson(statisticResponse);
    }

    private void sendReport() {

        // Stopping here ends the repeating loop; it restarts only when a subclass calls a schedule
        // method again.
        if (hasNoData()) {
            cancelReport();

            return;
        }

        fillCommonFields();
        buildRequestJson();

        MLog.info(TAG, "request videoStatistic json=%s", requestJson.toString());
        // The listeners only log; rescheduling below happens whatever the request outcome, since
        // the post is not waited on.
        RequestManager.instance().submitStringPostJsonRequest(UriProvider.videoRecommenderUrl, requestJson,
                createRequestParam(),
                new ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        MLog.info(TAG, "response videoStatistic json=%s", ((String)response).toString());
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLog.info(TAG, "RequestError videoStatistic json=%s", error.toString());
                    }
                });

        scheduleReport();
    }

    protected abstract int getStatisticType();

    protected abstract RequestParam createRequestParam();

    protected abstract void createRequestBody();

    protected abstract void fillBusinessData();

    protected abstract boolean hasNoData();

    protected abstract long getIntervalMs();

}
