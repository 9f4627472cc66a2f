/*
 * An event carrying a RangedProtocolMessage, which subscribers read through getProtocol.
 */
package com.duowan.jswebview.business.event;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;

public final class ProtocolEvent {

    private RangedProtocolMessage protocol;

    public RangedProtocolMessage getProtocol() {
        return protocol;
    }
}
