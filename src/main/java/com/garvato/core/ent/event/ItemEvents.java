package com.garvato.core.ent.event;

/**
 * Posted when the login status shown on the settings items may have changed. Carries no data;
 * the listener reads the state itself.
 */
public class ItemEvents {
}
