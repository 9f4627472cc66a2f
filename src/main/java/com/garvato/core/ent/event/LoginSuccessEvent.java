/*
 * Immutable; because LoginEvent extends it, a handler typed on this class also accepts LoginEvent
 * instances.
 */
package com.garvato.core.ent.event;

/**
 * Posted when a login has succeeded; uid is the account that is now signed in.
 */
public class LoginSuccessEvent {
    private final long uid;

    public LoginSuccessEvent(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }
}
