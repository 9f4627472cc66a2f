// Stand-in for the closed transvod player SDK (com.yy.transvod.api): monitor metrics of a play; the stand-in engine sends no statistics string, so none are read.
package com.yy.transvod.api;

import java.util.HashMap;
import java.util.Map;

public class VodMonitorMetric {

    public boolean mVideoHasCache;
    private final Map<String, MetricItem> items = new HashMap<>();

    public static class MetricItem {
        public String mUri;
        public long mTimeCostMs;
        public int mResCode;
        public String mCountName;
        public long mCount;
    }

    /**
     * The stand-in engine emits no statistics string, so there is nothing to read from it: the
     * metric is empty.
     */
    public static VodMonitorMetric parse(String statistics) {
        return new VodMonitorMetric();
    }

    /**
     * The item of that name, or null when the play did not report it.
     */
    public MetricItem get(String name) {
        return items.get(name);
    }
}
