/*
 * Observer-typed core whose nested enum separates no network from Wi-Fi, mobile and other
 * connections.
 */
package com.duowan.baseapi.util;

import com.duowan.baseapi.common.BaseObserver;

/**
 * Network connectivity as reported in ConnectivityStatePair events.
 */
public interface IConnectivityCore extends BaseObserver {

    enum ConnectivityState {
        NetworkUnavailable,
        ConnectedViaWifi,
        ConnectedViaMobile,
        ConnectedViaOther,
    }
}
