/*
 * Login event type 20 with no body of its own; ETLoginLinkConnErr takes its type from here.
 */
package com.bratevik.base;

import com.bratevik.outlet.LoginEvent;

/**
 * Login link connection error (login event 20, message 10021), as LoginHandler receives it. The
 * event carries the header only.
 */
public class i extends LoginEvent.LoginBaseEvent {
    @Override
    public int eventType() {
        return 20;
    }
}
