/*
 * Records one timed operation under a string key and, when it finishes, stamps the network name,
 * event time and elapsed cost and queues a copy for upload. A caller starts timing through the
 * inherited duration model, then calls finishSampling. That path fills the fields and hands off to
 * sendToContainer, which adds the user id and filters by cost. The timeout path fills the same
 * fields but does not send.
 */
package com.duowan.minivideo.data.statistic;

import com.duowan.basesdk.account.AccountUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.statistic.DurationStatisticDataModel;
import com.yy.mobile.statistic.StatisticNewDataContainer;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;

public class CommonOptionSampling extends DurationStatisticDataModel {
    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("uid")
    private long uid;

    @Expose
    @SerializedName("network")
    private String network;

    @Expose
    @SerializedName("eventtime")
    private long eventTime;

    @Expose
    @SerializedName("cost")
    private long cost;

    /**
     * Subclasses fix the key by calling setKey in their constructor; the value is written into the
     * serialized "key" field.
     */
    protected String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Does nothing unless the inherited timer is running; cost is the value returned by
     * onEventEnd.
     */
    public void finishSampling() {
        if (isRunning()) {
            key = getKey();
            network = NetworkUtils.getNetworkName(BasicConfig.getInstance().getAppContext());
            eventTime = System.currentTimeMillis();
            cost = onEventEnd();
            sendToContainer();
        }
    }

    @Override
    protected String getActionName() {
        return "CommonOptionSampling";
    }


    @Override
    protected long onTimeout() {
        // Records the timeout cost from the parent, but always returns 0 to the caller and does
        // not queue the sample.
        if (isRunning()) {
            key = getKey();
            network = NetworkUtils.getNetworkName(BasicConfig.getInstance().getAppContext());
            eventTime = System.currentTimeMillis();
            cost = super.onTimeout();
        }
        return 0;
    }

    @Override
    protected void sendToContainer() {
        try {
            uid = AccountUtils.getUid();
            MLog.info("Stub", getKey() + " end timecost=" + cost);
            // Only costs strictly between 0 and 30000 ms are queued: for example, 1200 is kept,
            // while 0 or 45000 are only logged.
            if (0 < cost && cost < 30 * 1000) {
                // A clone is added rather than this object, so the queued entry is a separate
                // object from this sampler's later field writes.
                StatisticManager.getInstance()
                        .getContainer(StatisticNewDataContainer.class).addData(this.clone());
            }
        } catch (CloneNotSupportedException e) {
            MLog.error("CostCommonOptionSampling", e);
        }
    }

    @Override
    public String toString() {
        return " key =" + key +
                " uid =" + uid +
                " network =" + network +
                " cost =" + cost +
                " eventtime =" + eventTime;
    }
}
