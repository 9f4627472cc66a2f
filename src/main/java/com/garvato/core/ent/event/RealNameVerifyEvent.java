/*
 * Passes its values up unchanged; it adds only a type between RealNameVerifyStatusEvent and
 * RealNameCertificateStatusEvent.
 */
package com.garvato.core.ent.event;

/**
 * Real-name verification status as the settings page subscribes to it; its handler takes a
 * RealNameVerifyStatusEvent, so it is one.
 */
public class RealNameVerifyEvent extends RealNameVerifyStatusEvent {

    public RealNameVerifyEvent(int result, long uid, int status) {
        super(result, uid, status);
    }
}
