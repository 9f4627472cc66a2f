/*
 * Observer-typed API with a single cleanup call for the closing page.
 */
package com.duowan.baseapi.shenqu;

import com.duowan.baseapi.common.BaseObserver;

public interface ShenquApi extends BaseObserver {

    /**
     * Releases what the core holds for the page that is closing.
     */
    void release();
}
