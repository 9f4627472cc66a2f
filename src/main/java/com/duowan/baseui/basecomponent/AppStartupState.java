/*
 * A process-wide singleton holding an int startup status. The splash screen and BaseActivity use
 * it to tell a normal start from one needing a restart.
 */
package com.duowan.baseui.basecomponent;

/**
 * Process-wide startup status. It starts at 0; the splash sets 1. BaseActivity restarts through the
 * launcher when it reads 2.
 */
public class AppStartupState {

    private static final AppStartupState INSTANCE = new AppStartupState();

    /**
     * Volatile so a status set on one thread is visible to activities reading it on another.
     */
    private volatile int status = 0;

    public static AppStartupState getInstance() {
        return INSTANCE;
    }

    public void setState(int status) {
        // Any int is accepted; the meaning of each value comes from the code that sets and reads
        // it.
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
