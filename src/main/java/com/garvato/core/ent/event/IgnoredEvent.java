package com.garvato.core.ent.event;

/**
 * Event that its listeners receive and ignore. Carries no data.
 */
public class IgnoredEvent {
}
