/*
 * Interface returning a cached LocationCache, either directly or through a variant that takes a
 * deadline and a capacity.
 */
package com.duowan.baseapi.location;

import com.duowan.baseapi.common.BaseObserver;

/**
 * 提供地址缓存的能力
 */
public interface LocationProvider extends BaseObserver {

    LocationCache getLocation();

    LocationCache getLocationWithin(long deadline, int capacity);
}
