/*
 * Base class for statistic events, built on StatisContent. A subclass names the event, start and
 * stop measure a duration with the elapsed-time clock, and fillCommonFields puts device, network,
 * identity, duration and date fields. Call start, then stop, then fillCommonFields. The fill
 * resets the timer, so each measured duration is reported once.
 */
package com.duowan.minivideo.statistic;

import android.os.Build;
import android.os.SystemClock;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.StatisticService2;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.VersionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class StatisBase extends StatisContent {

    private long startTime;
    private long endTime;
    /**
     * 本次事件持续时间，单位s
     */
    private float durationSec;

    private long elapsedRealtime() {
      return SystemClock.elapsedRealtime();
    }

    /**
     * 开始计时
     */
    public void start() {
        startTime = elapsedRealtime();
    }

    /**
     * 停止计时
     */
    public void stop() {
        endTime = elapsedRealtime();
        // A stop without a start since the last reset, or with no elapsed time, leaves durationSec
        // unchanged. Example: start at 5000 ms and stop at 6500 ms gives 1500 / 1000 = 1.5
        // seconds.
        if(endTime > startTime && startTime != 0) {
            durationSec = (float) (endTime - startTime) / (float)1000;
        }
    }

    /**
     * True only after a stop that followed a start, and before the next fillCommonFields.
     */
    public boolean hasDuration(){
        return durationSec > 0;
    }

    private void reset(){
        startTime = 0;
        endTime = 0;
        durationSec = 0;
    }

    /**
     * 事件名
     */
    public abstract String eventName();

    /**
     * 填充上报所必须的参数
     */
    public StatisBase fillCommonFields() {
        put("imei", TelephonyUtils.getImei(BasicConfig.getInstance().getAppContext()));
        put("mac", TelephonyUtils.getMac(BasicConfig.getInstance().getAppContext()));
        put("guid", GuidFactory.getInstance().getGuid());
        put("net", NetworkUtils.getNetworkName(BasicConfig.getInstance().getAppContext()));
        put("sdkver", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot());
        put("sys", 2);
        put("sjp", Build.MANUFACTURER);
        put("sjm", Build.MODEL);
        put("mbos", Build.VERSION.RELEASE);
        put("ntm", NetworkUtils.getOperator(BasicConfig.getInstance().getAppContext()));
        put("hdid", ServiceLocator.get(StatisticService2.class).getHdid());
        // This is 0 when no valid start and stop pair ran since the last reset.
        put("duration", durationSec);
        put("dt", new SimpleDateFormat("yyyyMMdd").format(new Date()));//日期:yyyymmdd
        // Clearing here means a second fill without a new start and stop reports duration 0.
        reset();
        return this;
    }
}
