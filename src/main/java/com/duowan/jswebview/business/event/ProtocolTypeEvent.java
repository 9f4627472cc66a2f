/*
 * An immutable event recording a protocol's max type and min type strings.
 */
package com.duowan.jswebview.business.event;

public final class ProtocolTypeEvent {

    private final String maxType;

    private final String minType;

    public ProtocolTypeEvent(String maxType, String minType) {
        this.maxType = maxType;
        this.minType = minType;
    }
}
