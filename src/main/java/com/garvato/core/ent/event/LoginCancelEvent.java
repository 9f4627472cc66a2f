package com.garvato.core.ent.event;

/**
 * Posted when the user closes the login page without signing in. Carries no data.
 */
public class LoginCancelEvent {
}
