/*
 * Wraps a Hiido MetricsWorker. initMetricsWorker builds it once from the app key's config, with a
 * sender that spools to a hiido_metrics folder in the cache directory. The report methods forward
 * to the worker only when scode is non-zero and the worker exists.
 */
package com.yy.pushsvc.report;

import android.content.Context;

import com.yy.hiidostatis.api.MetricsWorker;
import com.yy.hiidostatis.defs.controller.HttpSendController;
import com.yy.hiidostatis.inner.AbstractConfig;
import com.yy.hiidostatis.inner.util.http.MetricsHttpEncryptUtil;
import com.yy.hiidostatis.pref.HdStatisConfig;
import com.yy.pushsvc.util.PushLog;

import java.io.File;

/**
 * 统计MetricsApi生成实现类
 */
public class ReportMertics {

    /**
     * A single sender shared by any worker this object builds.
     */
    private HttpSendController metricsSend;
    /**
     * 30 * 60 = 1800, passed to MetricsWorker as its expire argument.
     */
    private int defaultMetricsExpire = 30 * 60;
    private volatile MetricsWorker worker = null;

    private MetricsWorker createMetricsWorker(Context context, String appKey,
                                              String sdkVersion) {
        // Any Throwable during setup is swallowed and null is returned. The field then stays null,
        // so a later initMetricsWorker call tries again.
        MetricsWorker worker = null;
        try {
            PushLog.inst().log("MetricsWorker.createMetricsWorker");
            AbstractConfig config = HdStatisConfig.getConfig(appKey);

            File tmpDir = new File(context.getCacheDir().getAbsolutePath()
                    + "/hiido_metrics");
            tmpDir.mkdirs();

            if (metricsSend == null) {
                MetricsHttpEncryptUtil sendUtil = new MetricsHttpEncryptUtil(
                        config.getMetricsHost(), config.getUrlAddress());
                metricsSend = new HttpSendController(sendUtil, tmpDir,
                        20, 2);
            }

            worker = new MetricsWorker(context, 0, metricsSend,
                    defaultMetricsExpire, appKey, sdkVersion,
                    "3.4.39", 2);
        } catch (Throwable e) {
        }
        return worker;
    }

    public synchronized void initMetricsWorker(Context context, String appKey, String sdkVersion) {
        // The check runs under the lock, so at most one worker is kept.
        if (worker == null) {
            worker = createMetricsWorker(context, appKey, sdkVersion);
        }
    }

    /**
     * scode 0 turns every report into a no-op. With a non-zero scode, the report is skipped while worker is null.
     */
    public synchronized void reportReturnCode(int scode, String uri, long ver, String code) {
        PushLog.inst().log("ReportsMetrics::reportReturnCode, scode = " + scode + ", uri = " + uri + ", code = " + code);
        if (scode != 0 && worker != null)
            worker.reportReturnCode(scode, uri, ver, code);
    }

    /**
     * Not synchronized, unlike reportReturnCode; it reads the volatile worker field without taking
     * the lock.
     */
    public void reportCount(int scode, String uri, String label, long mCount) {
        if (scode != 0 && worker != null)
            worker.reportCount(scode, uri, label, mCount);
    }

    public void reportCount(int scode, String uri, String label, long mCount, int seq) {
        if (scode != 0 && worker != null)
            worker.reportCount(scode, uri, label, mCount, seq);
    }

}
