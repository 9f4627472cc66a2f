/*
 * Read-only pair of connectivity states, one before and one after a change; nothing in this class
 * assigns either field.
 */
package com.duowan.minivideo.smallvideov2.model;

import com.duowan.baseapi.util.IConnectivityCore;

public final class ConnectivityStatePair {
    private IConnectivityCore.ConnectivityState before;
    private IConnectivityCore.ConnectivityState after;

    public IConnectivityCore.ConnectivityState getBefore() {
        return before;
    }

    public IConnectivityCore.ConnectivityState getAfter() {
        return after;
    }
}
