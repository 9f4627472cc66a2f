/*
 * Only forwards uid to LoginSuccessEvent; getUid is inherited, so it carries no data of its own.
 */
package com.garvato.core.ent.event;

/**
 * Login event of the web pages and the settings page. Their binders hand it to handlers that
 * take a LoginSuccessEvent, so it is one: posting it reaches both kinds of listener.
 */
public class LoginEvent extends LoginSuccessEvent {

    public LoginEvent(long uid) {
        super(uid);
    }
}
