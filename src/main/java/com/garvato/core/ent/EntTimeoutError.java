/*
 * Takes only a message; any handler of EntError also receives it.
 */
package com.garvato.core.ent;

/**
 * No reply came for a request within the timeouts its retry policy allowed.
 */
public class EntTimeoutError extends EntError {

    public EntTimeoutError(String message) {
        super(message);
    }
}
