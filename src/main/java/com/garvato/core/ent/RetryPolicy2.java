/*
 * Declares the contract only; the implementation holds the state behind it, that is, the current
 * delay and the attempt count that each successful retry call advances.
 */
package com.garvato.core.ent;

/**
 * Timeout and retry rule of one request: EntCoreImpl waits getDelayMs for the reply, then calls
 * retry, which either prepares the next try or throws the given error.
 */
public interface RetryPolicy2 {

    /**
     * Time in milliseconds to wait for the reply of the current try.
     */
    int getDelayMs();

    /**
     * Number of retries made so far.
     */
    int getAttempts();

    /**
     * Prepares the next try; throws error when no attempt is left.
     */
    void retry(EntError error) throws EntError;

    boolean isEnabled();
}
