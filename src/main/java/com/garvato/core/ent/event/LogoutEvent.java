package com.garvato.core.ent.event;

/**
 * Posted after the user logs out. Carries no data; being a baseapi LogoutEvent too, it also
 * reaches the listeners of that type.
 */
public class LogoutEvent extends com.duowan.baseapi.user.LogoutEvent {
}
