/*
 * Only passes fixed values to RetryPolicy's constructor; all timing and retry logic lives in that
 * class.
 */
package com.garvato.core.ent;

/**
 * Policy of requests sent without one: 5 s for the first reply, one retry with the timeout
 * grown by half (7.5 s), then the request fails with the timeout error.
 */
public class DefaultRetryPolicyTwo extends RetryPolicy {

    public DefaultRetryPolicyTwo() {
        super(5 * 1000, 1, 0.5f);
    }
}
