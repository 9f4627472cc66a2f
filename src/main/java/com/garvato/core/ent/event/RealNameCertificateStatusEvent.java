/*
 * Adds nothing to its parents; the three values are passed up unchanged and read through
 * RealNameVerifyStatusEvent's getters.
 */
package com.garvato.core.ent.event;

/**
 * Posted for each user of a real-name certificate status reply (service 3306). It is a
 * RealNameVerifyEvent, so it reaches the settings page.
 */
public class RealNameCertificateStatusEvent extends RealNameVerifyEvent {

    public RealNameCertificateStatusEvent(int result, long uid, int status) {
        super(result, uid, status);
    }
}
