/*
 * A subclass of EntError, so any catch of EntError also receives it.
 */
package com.garvato.core.ent;

/**
 * The request was not sent because the network is not available.
 */
public class EntNoConnectionError extends EntError {

    public EntNoConnectionError(String message) {
        super(message);
    }
}
