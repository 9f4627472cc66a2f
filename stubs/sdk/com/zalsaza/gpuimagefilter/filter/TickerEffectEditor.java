// Stand-in for the closed zalsaza media SDK (com.zalsaza.gpuimagefilter.filter): adds timed ticker effects to a video; ids are handed out and nothing is drawn.
package com.zalsaza.gpuimagefilter.filter;

import java.util.concurrent.atomic.AtomicInteger;

public class TickerEffectEditor {

    private final AtomicInteger nextId = new AtomicInteger(1);

    public int createEffectFilter() {
        return nextId.getAndIncrement();
    }

    public int addEffectParam(String effectPath, int effectFilterId) {
        return nextId.getAndIncrement();
    }

    public void setEffectTimeRange(int startTimeMs, int endTimeMs, int paramId, int effectFilterId) {
    }

    public void removeEffect(int effectFilterId) {
    }

    /**
     * The effects as the exporter's filter config; nothing is drawn here, so there is none.
     */
    public String getFilterConfig() {
        return "";
    }
}
