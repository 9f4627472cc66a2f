// Stand-in for the closed zalsaza media SDK (com.zalsaza.gpuimagefilter.filter): adds timed effects (stickers, watermarks) to a video; ids are handed out and nothing is drawn.
package com.zalsaza.gpuimagefilter.filter;

import java.util.concurrent.atomic.AtomicInteger;

public class EffectEditor {

    private final AtomicInteger nextId = new AtomicInteger(1);

    public int createEffectFilter() {
        return nextId.getAndIncrement();
    }

    public int addEffectParam(String effectPath, int effectFilterId, int index) {
        return nextId.getAndIncrement();
    }

    public void setEffectTimeRange(int startTimeMs, int endTimeMs, int paramId, int effectFilterId) {
    }
}
