package com.garvato.core.ent.event;

/**
 * Group event of the service channel. Carries no data; its listener only takes it.
 */
public class EntGroupEvent {
}
