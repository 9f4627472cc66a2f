/*
 * Contract for loading the attention feed: page on from a resource id, or refresh it together with
 * resource ids still awaiting publish.
 */
package com.duowan.minivideo.data.core;

import com.duowan.baseapi.common.BaseObserver;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.util.List;

public interface AttentionCore extends BaseObserver {
    void loadMoreAttentionList(long uid, String resId, int count);

    void refreshAttentionList(List<Uint64> waitForPublishResIdList, long uid, int count);
}
