/*
 * Immutable holder of one account id; it does not extend LoginSuccessEvent, so a handler typed on
 * that class does not take it.
 */
package com.garvato.core.ent.event;

/**
 * Posted when a login has succeeded; userId is the account that is now signed in.
 */
public class LoginSucceedEvent {
    private final long userId;

    public LoginSucceedEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
