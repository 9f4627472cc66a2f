/*
 * Singleton that forwards push SDK statistics to two sinks: a Hiido StatisAPI for success, failure
 * and times events, and a ReportMertics wrapper for metrics return codes. init must run first; it
 * reads the metrics scode from the manifest, builds the metrics wrapper, then creates and starts
 * the StatisAPI. Each report method except reportRun skips its sink when that sink does not exist
 * yet. Metrics return codes pass through a per-uri counter that decides whether a repeated code is
 * sent, while newReportReturnCodeToMetrics sends unconditionally.
 */
package com.yy.pushsvc.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisOption;
import com.yy.hiidostatis.defs.StatisAPI;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * PushSdk统计MetricsApi管理类
 */
public class PushReporter {
    private static final String TAG = "PushReporter";
    private static final PushReporter instance = new PushReporter();
    private ReportMertics reportmetrics;
    private StatisAPI statisAPI;
    private ApplicationInfo appInfo = null;
    /**
     * Metrics service code, where 0 means unset. If it is 0, init reads it from the manifest, and
     * if it is still 0 no metrics worker is built, so every metrics report is dropped inside
     * ReportMertics. Because the field is public, a caller can set it before init to skip the
     * manifest lookup.
     */
    public int scode = 0;
    /**
     * Per uri, a one-entry map from the uri to its running counter. The first report for that uri
     * creates it, and __isNeedReportReportDetail updates it.
     */
    private ConcurrentHashMap<String, HashMap<String, Integer>> m_reportToMetricsMap = new ConcurrentHashMap<String, HashMap<String, Integer>>();
    /**
     * Maps a metrics uri to the code that counts as a request for it. A code equal to this value
     * raises the uri's counter, and any other code lowers it. A uri absent here is reported only
     * on its first call.
     */
    private ConcurrentHashMap<String, String> m_uriToMetricsReqMap = new ConcurrentHashMap<String, String>();

    private PushReporter() {
        m_uriToMetricsReqMap.put("LoginPushState", "LoginPushReqCnt");
        m_uriToMetricsReqMap.put("AppBindState", "appBindReqCnt");
        m_uriToMetricsReqMap.put("AppUnBindState", "appUnBindReqCnt");
        m_uriToMetricsReqMap.put("PushDeviceInfoState", "pushDeviceInfoReqCnt");
        m_uriToMetricsReqMap.put("AppBindByHttpState", "appBindReqByHttpCnt");
        m_uriToMetricsReqMap.put("AppUnBindByHttpState", "appUnBindReqByHttpCnt");
        m_uriToMetricsReqMap.put("Gttokenstate", "GetuiTokenReqCnt");
        m_uriToMetricsReqMap.put("Mitokenstate", "MiTokenReqCnt");
        m_uriToMetricsReqMap.put("Hwtokenstate", "HwTokenReqCnt");
        m_uriToMetricsReqMap.put("Upushtokenstate", "UmengTokenReqCnt");
        m_uriToMetricsReqMap.put("YYTokenState", "YYTokenReqCnt");
        m_uriToMetricsReqMap.put("Oppotokenstate", "OppoTokenReqCnt");
    }

    public static PushReporter getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent callers cannot build two metrics wrappers or two StatisAPI
     * instances. The metrics worker is set up before the Hiido API.
     */
    public synchronized void init(Context context) {
        initMetricsWorker(context);
        initHiidoSdk(context);
    }

    private void initHiidoSdk(Context context) {
        PushLog.inst().log("PushReporter.initHiidoSdk");
        // Guards against a repeated init creating another StatisAPI; reportDo(0L) runs once, right
        // after that API is initialised.
        if (statisAPI == null) {
            StatisOption option = new StatisOption();
            option.setAppkey(CommonHelper.HIIDO_APP_KEY);
            option.setAppId("");
            option.setFrom(Integer.toString(AppPackageUtil.getAppKey(context)));
            option.setVer(CommonHelper.getSdkVersion());
            statisAPI = HiidoSDK.instance().createNewStatisApi();
            statisAPI.init(context, option);
            statisAPI.reportDo(0L);
        }
    }

    public void reportRun() {
        // There is no null check here, so calling this before init throws NullPointerException.
        statisAPI.reportRun(0l);
    }

    private void initMetricsWorker(Context context) {
        PushLog.inst().log("PushReporter.initMetricsWorker");

        if (scode == 0)
            setMetricsScodeFromManifest(context);

        // The wrapper is built even when scode is 0, so later calls have a non-null target. In
        // that case it has no worker and its reports do nothing.
        if (reportmetrics == null) {
            reportmetrics = new ReportMertics();
            if (scode != 0) {
                reportmetrics.initMetricsWorker(context, CommonHelper.HIIDO_APP_KEY, CommonHelper.getSdkVersion());
            }
        }
    }

    private void setMetricsScodeFromManifest(Context context) {
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data. The resulting
            // NullPointerException falls into the catch below and leaves scode at 0.
            if (appInfo.metaData.containsKey("metricsScode")) {
                scode = appInfo.metaData.getInt("metricsScode");
                PushLog.inst().log("PushMgr.setMetricsScodeFromManifest, will upload thirdparty tokenstate, get metricsScode from AndroidManifest, metricsScode = " + scode);
            } else {
                PushLog.inst().log("PushMgr.setMetricsScodeFromManifest, will upload thirdparty tokenstate, get metricsScode from AndroidManifest, metricsScode = " + scode);
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getmetricsScode error: " + StringUtil.exception2String(e));
        }
    }

    public synchronized void reportReturnCodeToMetrics(String uri, String code) {
        // On the first report for a uri, the counter starts at 1 whatever the code is, and the
        // code is always sent.
        HashMap<String, Integer> counts = m_reportToMetricsMap.get(uri);
        if (counts == null) {
            counts = new HashMap<String, Integer>();
            counts.put(uri, 1);
            m_reportToMetricsMap.put(uri, counts);
            if (reportmetrics != null) {
                reportmetrics.reportReturnCode(scode, uri, 10, code);
            }
            return;
        }

        // Later reports go through the counter. For PushDeviceInfoState, take the request code
        // pushDeviceInfoReqCnt first (counter 1, sent). A timeout code then brings it to 0 (sent).
        // Another non-request code would make it -1, which is clamped to 0 and not sent.
        boolean isNeedReport = __isNeedReportReportDetail(uri, code, counts);

        if (isNeedReport) {
            if (reportmetrics != null) {
                reportmetrics.reportReturnCode(scode, uri, 10, code);
            }
        }
    }

    /**
     * Returns true when the uri is in m_uriToMetricsReqMap and its counter is not negative after
     * the update: +1 for the request code, -1 for any other code. A negative result is clamped to
     * 0 and returns false. An unknown uri returns false and its counter stays unchanged.
     */
    private synchronized boolean __isNeedReportReportDetail(String uri, String code, HashMap<String, Integer> map) {
        Integer counts = 0;
        boolean ret = false;

        if (m_uriToMetricsReqMap.containsKey(uri)) {
            String reqmetrics = m_uriToMetricsReqMap.get(uri);
            counts = map.get(uri);
            if (counts != null) {
                if (code.equals(reqmetrics)) {
                    counts += 1;
                } else {
                    counts -= 1;
                }

                if (counts < 0) {
                    counts = 0;
                    map.put(uri, counts);
                } else {
                    map.put(uri, counts);
                    ret = (counts >= 0) ? true : false;
                }
            }
        }

        return ret;
    }


    //直接上报
    public synchronized void newReportReturnCodeToMetrics(String uri, String code) {
        PushLog.inst().log("PushReporter.newReportReturnCodeToMetrics: upload to metrics, code = " + code);
        if (reportmetrics != null) {
            reportmetrics.reportReturnCode(scode, uri, 10, code);
        }
    }

    public synchronized void newReportSucEvtToHiido(long yyuid, String eventId, String sn) {
        PushLog.inst().log("PushReporter.newReportSucEvtToHiido: upload success to hiido, aid = " + eventId);
        if (statisAPI != null) {
            // Success is always sent with the fixed code "200".
            statisAPI.reportSuccess(yyuid, eventId, "200", 0, sn);
        }
    }

    public synchronized void newReportFailEvtToHiido(long yyuid, String eventId, String failCode, String extra, String sn) {
        PushLog.inst().log("PushReporter.newReportFailEvtToHiido: upload fail to hiido, aid = " + eventId);
        if (statisAPI != null) {
            // failCode is passed in both code positions of reportFailure.
            statisAPI.reportFailure(yyuid, eventId, failCode, failCode, extra, sn);
        }
    }

    public synchronized void reportNotificationEventToHiido(long yyuid, String eventId, String token, Property property) {
        PushLog.inst().log("PushReporter.reportNotificationEventToHiido, label:" + token + ", eid:" + eventId);
        if (statisAPI != null) {
            statisAPI.reportTimesEvent(yyuid, eventId, token, property);
        }
    }

    public synchronized void reportHmsVersionEventToHiido(long yyuid, String eventId, String token, Property property) {
        PushLog.inst().log("PushReporter.reportHmsVersionEventToHiido eid:" + eventId);
        if (statisAPI != null) {
            // Makes the same StatisAPI call as reportNotificationEventToHiido; only the log line
            // differs.
            statisAPI.reportTimesEvent(yyuid, eventId, token, property);
        }
    }

}
