/*
 * Immutable: uid is set once in the constructor and read only through getUid; no other state is
 * carried.
 */
package com.garvato.core.ent.event;

/**
 * Posted when the login state of an account changes (signed in or out); uid is that account.
 */
public class LoginStateEvent {
    private final long uid;

    public LoginStateEvent(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }
}
