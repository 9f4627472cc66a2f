/*
 * A checked exception with the four usual constructors, so callers must catch or declare it;
 * EntNoConnectionError and EntTimeoutError narrow it by the kind of failure.
 */
package com.garvato.core.ent;

/**
 * Failure of one request on the service channel. RetryPolicy2.retry rethrows it once the policy
 * has no attempts left; EntCoreImpl hands it to the request's emitter or posts it in an
 * ErrorResult.
 */
public class EntError extends Exception {

    public EntError() {
        super();
    }

    public EntError(String message) {
        super(message);
    }

    public EntError(String message, Throwable cause) {
        super(message, cause);
    }

    public EntError(Throwable cause) {
        super(cause);
    }
}
