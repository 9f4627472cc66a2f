package com.garvato.core.ent.event;

/**
 * Posted when the web page reports that the password was reset. Carries no data.
 */
public class GetBackPasswordSuccessEvent {
}
