package com.garvato.core.ent.event;

/**
 * State event of the service channel. Carries no data; its listener only takes it.
 */
public class EntStateEventArgs {
}
