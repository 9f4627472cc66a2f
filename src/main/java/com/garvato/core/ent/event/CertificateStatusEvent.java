/*
 * Immutable holder of one status reply: all three fields are final and set once by the
 * constructor, so listeners can share one instance.
 */
package com.garvato.core.ent.event;

/**
 * Posted for each user of a (non real-name) certificate status reply (service 3306).
 */
public class CertificateStatusEvent {
    public final int result;
    public final long uid;
    public final int status;

    public CertificateStatusEvent(int result, long uid, int status) {
        this.result = result;
        this.uid = uid;
        this.status = status;
    }
}
