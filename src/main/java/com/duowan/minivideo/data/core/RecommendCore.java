/*
 * Contract for requesting one page of square videos by query key, start and offset.
 */
package com.duowan.minivideo.data.core;

import com.duowan.baseapi.common.BaseObserver;

public interface RecommendCore extends BaseObserver {

    void reqSquareList(String queryKey, int start, int offset);
}
