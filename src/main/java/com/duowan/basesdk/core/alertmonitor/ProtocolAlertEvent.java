/*
 * Protocol alert tagged PROTOCOL, holding the protocol id and result code next to the given error
 * type.
 */
package com.duowan.basesdk.core.alertmonitor;

public class ProtocolAlertEvent extends AlertEvent {
    private final int protocolId;
    private final int resultCode;

    public ProtocolAlertEvent(int protocolId, int resultCode, AlertEventErrorType errorType) {
        super(AlertEventType.PROTOCOL, errorType);
        this.protocolId = protocolId;
        this.resultCode = resultCode;
    }
}
