package com.duowan.baseapi.core;

import com.duowan.baseapi.common.BaseObserver;

/**
 * Contract shared by the core services registered with @DartsRegister; it declares no methods of
 * its own.
 */
public interface CoreService extends BaseObserver {
}
