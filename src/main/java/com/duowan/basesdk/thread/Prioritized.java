/*
 * Lets a submitted Runnable set its own queue priority; a larger value runs earlier.
 */
package com.duowan.basesdk.thread;

public interface Prioritized {
    int priority();
}
