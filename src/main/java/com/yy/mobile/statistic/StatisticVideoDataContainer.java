/*
 * Video-viewing variant of the flat-list container: it inherits storage, sending and the success
 * and failure callbacks, and overrides only getAsJson() so the envelope is tagged with ns
 * videoperf.mob instead of mobperf. Claimed models still carry the round's reportContext and
 * isReporting flag, so the inherited onReportSuc() and onReportFail() remove or release exactly
 * the models serialized here.
 */
package com.yy.mobile.statistic;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储观看视频统计数据的容器
 * </p>
 * 
 */
public class StatisticVideoDataContainer extends StatisticNewDataContainer {

    private final static String TAG = "StatisticVideoDataContainer";

    @Override
    public String getAsJson(Object reportContext, AbstractReportProperty property) {
        String str = null;
        if (reportContext == null || FP.empty(dataList)) {
            return str;
        }
        try {
            Gson gson = mGsonBuilder.create();

            JsonObject root = new JsonObject();

            List<StatisticDataModelBase> ss = new ArrayList<StatisticDataModelBase>();

            // Only unclaimed models are taken; each is stamped before serializing so the next
            // round skips it until a callback settles it.
            for (StatisticDataModelBase statisticDataModelBase : dataList) {
                if (!statisticDataModelBase.isReporting) {
                    statisticDataModelBase.reportContext = reportContext;
                    statisticDataModelBase.isReporting = true;
                    ss.add(statisticDataModelBase);
                }
            }
            if (ss.size() > 0) {
                root.addProperty("playload", gson.toJson(ss));
            }

            // An empty root means all stored models were claimed earlier, so null is returned
            // before the envelope fields are added.
            if (gson.toJson(root).equals("{}")) {
                return null;
            }
            root.addProperty("ns", "videoperf.mob");
            root.addProperty("platform", "android");
            root.addProperty("yyplatform", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).toString());
            root.addProperty("sid", GuidFactory.getInstance().getGuid());
            root.addProperty("sysversion", "Android" + android.os.Build.VERSION.RELEASE);
            root.addProperty("time", System.currentTimeMillis());
            root.addProperty("device", android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL);

            str = gson.toJson(root);
        } catch (Exception e) {
            MLog.error(TAG, e);
        }
        return str;
    }

}
