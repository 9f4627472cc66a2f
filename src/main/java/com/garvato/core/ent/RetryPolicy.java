package com.garvato.core.ent;

/**
 * Description: 实现重连策略
 */
public class RetryPolicy implements RetryPolicy2 {

    /** The delay in milliseconds before the next retry */
    protected int delayMs;

    /** Maximum number of retries */
    protected final int maxRetries;

    /** Current number of retries */
    protected int attempts;

    /** on each retry the delay grows by delayMs * backoffFactor */
    protected final float backoffFactor;

    /** can be disabled. */
    protected boolean enabled;

    /**
     * Creates a new retry policy with a 5 second initial delay, one retry and a backoff factor of 0.5.
     */
    public RetryPolicy() {
        this(5 * 1000, 1, 0.5f, true);
    }

    /**
     * Creates a new enabled retry policy.
     * @param initialTimeoutMs  the time to wait for the first retry.
     * @param maxRetries        the maximum number of retries.
     * @param backoffFactor     Multiplier for the delay time
     */
    public RetryPolicy(int initialTimeoutMs, int maxRetries, float backoffFactor) {
        this(initialTimeoutMs, maxRetries, backoffFactor, true);
    }

    /**
     * Creates a new retry policy.
     * @param initialTimeoutMs  the time to wait for the first retry.
     * @param maxRetries        the maximum number of retries.
     * @param backoffFactor     Multiplier for the delay time
     * @param enabled           whether the policy is enabled
     */
    public RetryPolicy(int initialTimeoutMs, int maxRetries, float backoffFactor, boolean enabled) {
        this.delayMs = initialTimeoutMs;
        this.maxRetries = maxRetries;
        this.backoffFactor = backoffFactor;
        this.enabled = enabled;
    }

    @Override
    public int getDelayMs() {
        return delayMs;
    }

    @Override
    public int getAttempts() {
        return attempts;
    }

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     * @param error The error of the last attempt, thrown when no retries remain.
     */
    @Override
    public void retry(EntError error) throws EntError {
        // The count and the delay both grow before the check, so the call that throws has already
        // lengthened the delay.
        attempts++;
        // The compound assignment truncates the float product back to int: 5000 ms at factor 0.5
        // becomes 7500, then 11250.
        delayMs += (delayMs * backoffFactor);
        // With the default maxRetries of 1, the first call passes (1 <= 1) and the second throws
        // the given error.
        if (!canRetry()) {
            throw error;
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean canRetry() {
        // Inclusive bound: maxRetries of 0 makes the very first retry call throw.
        return attempts <= maxRetries;
    }


}
