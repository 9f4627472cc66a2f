/*
 * Immutable page event: the cursor, the count and the item list are stored as given and returned
 * unchanged. The cursor is kept as a String, not a number, exactly as the poster passed it.
 */
package com.duowan.minivideo.event;

import com.duowan.minivideo.data.bean.AttentionInfo;

import java.util.List;

/**
 * One page of the following feed. resId is the paging cursor echoed by the server, count the
 * count it echoed.
 */
public final class AttentionListResult {
    private final String resId;
    private final int count;
    private final List<AttentionInfo> attentionInfos;

    public AttentionListResult(String resId, int count, List<AttentionInfo> attentionInfos) {
        this.resId = resId;
        this.count = count;
        this.attentionInfos = attentionInfos;
    }

    public String getResId() {
        return resId;
    }

    public int getCount() {
        return count;
    }

    public List<AttentionInfo> getAttentionInfos() {
        return attentionInfos;
    }
}
