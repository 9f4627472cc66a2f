/*
 * Root of the real-name status events: the three values are final and set once, and no subclass
 * adds fields, so every event of this family is read through these getters.
 */
package com.garvato.core.ent.event;

/**
 * Real-name verification status of one user: result 0 means the query succeeded; status 0 is
 * verified, 3 is being checked.
 */
public class RealNameVerifyStatusEvent {
    private final int result;
    private final long uid;
    private final int status;

    public RealNameVerifyStatusEvent(int result, long uid, int status) {
        this.result = result;
        this.uid = uid;
        this.status = status;
    }

    public int getResult() {
        return result;
    }

    public long getUid() {
        return uid;
    }

    public int getStatus() {
        return status;
    }
}
