/*
 * An event exposing a long timestamp through a read-only getter.
 */
package com.duowan.jswebview.business.event;

public final class TimestampEvent {

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
